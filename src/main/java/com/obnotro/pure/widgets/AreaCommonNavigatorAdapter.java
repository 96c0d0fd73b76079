/*
 * Supplies a CommonNavigator with one ColorTransitionPagerTitleView per title and a single
 * LinePagerIndicator. Each title view switches its own text size when selected or deselected,
 * between two fixed colours handled by its base class, and the indicator uses whatever mode the
 * caller passed. Taps are passed on with the tab index; nothing happens when no listener is set.
 */
package com.obnotro.pure.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import java.util.List;

/**
 * Tab titles for a MagicIndicator CommonNavigator: the selected title is larger (selectedSize sp)
 * than the others (normalSize sp); a line in the given LinePagerIndicator mode marks it. A tap
 * goes to the OnNavigatorClickListener.
 */
public class AreaCommonNavigatorAdapter extends CommonNavigatorAdapter {

    public interface OnNavigatorClickListener {
        void onClick(View view, int index);
    }

    private final List<String> mTitles;
    private final int mSelectedSize;
    private final int mNormalSize;
    private final int mIndicatorMode;
    private OnNavigatorClickListener mOnNavigatorClickListener;

    public AreaCommonNavigatorAdapter(Context context, List<String> titles, int selectedSize, int normalSize,
                                      int indicatorMode) {
        mTitles = titles;
        mSelectedSize = selectedSize;
        mNormalSize = normalSize;
        mIndicatorMode = indicatorMode;
    }

    public void setOnNavigatorClickListener(OnNavigatorClickListener listener) {
        mOnNavigatorClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null title list shows no tabs.
        return mTitles == null ? 0 : mTitles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // Overrides the selection callbacks to swap the text size between mSelectedSize and
        // mNormalSize, calling super first so the base behaviour is kept.
        ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context) {
            @Override
            public void onSelected(int index, int totalCount) {
                super.onSelected(index, totalCount);
                setTextSize(TypedValue.COMPLEX_UNIT_SP, mSelectedSize);
            }

            @Override
            public void onDeselected(int index, int totalCount) {
                super.onDeselected(index, totalCount);
                setTextSize(TypedValue.COMPLEX_UNIT_SP, mNormalSize);
            }
        };
        // #B3FFFFFF is white at alpha 0xB3, about 70% opaque; the selected colour is the same
        // yellow as the indicator line.
        titleView.setNormalColor(Color.parseColor("#B3FFFFFF"));
        titleView.setSelectedColor(Color.parseColor("#F3E849"));
        titleView.setText(mTitles.get(index));
        // Every view starts at the normal size; a tab grows only when the navigator calls
        // onSelected for it.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mNormalSize);
        // index is the final parameter captured per view, so each title reports its own position.
        titleView.setOnClickListener(v -> {
            if (mOnNavigatorClickListener != null) {
                mOnNavigatorClickListener.onClick(v, index);
            }
        });
        return titleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // Line height and radius are given in dp and scaled by density: at density 3, the line is
        // 9 px high with a 4.5 px radius, half the height, so its ends are fully round.
        float density = context.getResources().getDisplayMetrics().density;
        indicator.setMode(mIndicatorMode);
        indicator.setLineHeight(3 * density);
        indicator.setRoundRadius(1.5f * density);
        indicator.setColors(Color.parseColor("#F3E849"));
        return indicator;
    }
}
