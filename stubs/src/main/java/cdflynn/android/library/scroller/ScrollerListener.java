/*
 * Stand-in for BubbleScroller's ScrollerListener (cdflynn, not served by any registry here): told
 * when a section is tapped and, while the scroller is dragged, of the position (0-1) and section.
 */
package cdflynn.android.library.scroller;

public interface ScrollerListener {
    void onSectionClicked(int sectionPosition);

    void onScrollPositionChanged(float percentage, int sectionPosition);
}
