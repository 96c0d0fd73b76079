// Stand-in for the app's fork of the panel switcher (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.panel.interfaces;

/**
 * Lets one view of the content container move by another distance than the rest when the keyboard
 * or a panel opens, or change its height instead of moving.
 */
public interface ContentScrollMeasurer {
    /** @param defaultDistance how far the content moves up (keyboard or panel height, 0 on reset) */
    int getScrollDistance(int defaultDistance);

    int getScrollViewId();

    /** true: the view keeps its top and gets the bottom from {@link #getViewBottom}. */
    default boolean canChangeHeight() {
        return false;
    }

    /** @param bottom the view's bottom moved up by the default distance */
    default int getViewBottom(boolean reset, int bottom) {
        return bottom;
    }
}
