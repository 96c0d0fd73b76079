/*
 * Stand-in for BubbleScroller's SectionScrollAdapter (cdflynn, not served by any registry here): the
 * sections the scroller lists, top to bottom.
 */
package cdflynn.android.library.scroller;

public interface SectionScrollAdapter {
    int getSectionCount();

    String getSectionTitle(int position);
}
