/*
 * Stand-in for MagicIndicator's IPagerTitleView (not served by any registry here): one title of a
 * CommonNavigator, told when it is selected and how far the pager has moved onto or off it.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent 0 is fully on this title, 1 fully off it. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent 0 is fully off this title, 1 fully on it. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
