/*
 * Stand-in for MagicIndicator's CommonNavigator (not served by any registry here): a row of titles
 * from a CommonNavigatorAdapter with its indicator drawn beneath them. In adjust mode the titles
 * share the width evenly; otherwise they keep their own widths and the row scrolls, keeping the
 * current title in view (while the finger drags when followTouch is on).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private boolean mFollowTouch = true;
    private boolean mAttached;
    private int mCurrentIndex;
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;
    private final List<PositionData> mPositionDataList = new ArrayList<>();

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) return;
        if (mAdapter != null) mAdapter.unregisterDataSetObserver(mObserver);
        mAdapter = adapter;
        if (mAdapter != null) mAdapter.registerDataSetObserver(mObserver);
        if (mAttached) init();
    }

    public boolean isAdjustMode() {
        return mAdjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        mAdjustMode = adjustMode;
    }

    public boolean isFollowTouch() {
        return mFollowTouch;
    }

    public void setFollowTouch(boolean followTouch) {
        mFollowTouch = followTouch;
    }

    private void init() {
        removeAllViews();
        FrameLayout content = new FrameLayout(getContext());
        if (mAdjustMode) {
            mScrollView = null;
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            mScrollView = new HorizontalScrollView(getContext());
            mScrollView.setHorizontalScrollBarEnabled(false);
            mScrollView.setFillViewport(true);
            mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mIndicatorContainer = new FrameLayout(getContext());
        content.addView(mIndicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitleContainer = new LinearLayout(getContext());
        content.addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = null;
        if (mAdapter == null) return;
        int count = mAdapter.getCount();
        if (mCurrentIndex >= count) mCurrentIndex = Math.max(count - 1, 0);
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp = mAdjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                mTitleContainer.addView((View) title, lp);
            }
        }
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        updateTitles(mCurrentIndex, 0f);
        selectTitles(mCurrentIndex);
    }

    private IPagerTitleView titleAt(int index) {
        View child = mTitleContainer == null ? null : mTitleContainer.getChildAt(index);
        return child instanceof IPagerTitleView ? (IPagerTitleView) child : null;
    }

    /** Titles blend by how far the pager is between position and position + 1. */
    private void updateTitles(int position, float offset) {
        int count = mTitleContainer == null ? 0 : mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = titleAt(i);
            if (title == null) continue;
            if (i == position) {
                // Every title gets leftToRight as true here, whichever way the pager moves, while
                // MagicIndicator's own CommonNavigator passes the real direction of the swipe to
                // onLeave and onEnter.
                title.onLeave(i, count, offset, true);
            } else if (i == position + 1) {
                title.onEnter(i, count, offset, true);
            } else {
                title.onLeave(i, count, 1f, true);
            }
        }
    }

    private void selectTitles(int index) {
        int count = mTitleContainer == null ? 0 : mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = titleAt(i);
            if (title == null) continue;
            if (i == index) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null || mTitleContainer == null) return;
        preparePositionData();
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mIndicator.onPageSelected(mCurrentIndex);
                mIndicator.onPageScrolled(mCurrentIndex, 0f, 0);
            }
        }
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) scrollToTitle(mCurrentIndex, 0f, false);
    }

    private void preparePositionData() {
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                float textWidth = tv.getPaint().measureText(tv.getText().toString());
                int innerWidth = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
                float contentWidth = Math.min(textWidth, innerWidth);
                float center = data.mLeft + v.getPaddingLeft() + innerWidth / 2f;
                data.mContentLeft = (int) (center - contentWidth / 2);
                data.mContentRight = (int) (center + contentWidth / 2);
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentRight = data.mRight;
            }
            data.mContentTop = data.mTop;
            data.mContentBottom = data.mBottom;
            mPositionDataList.add(data);
        }
    }

    private void scrollToTitle(int position, float offset, boolean smooth) {
        if (mScrollView == null || mPositionDataList.isEmpty()) return;
        int last = mPositionDataList.size() - 1;
        PositionData current = mPositionDataList.get(Math.min(Math.max(position, 0), last));
        PositionData next = mPositionDataList.get(Math.min(Math.max(position + 1, 0), last));
        float center = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * offset;
        int x = (int) (center - mScrollView.getWidth() / 2f);
        if (smooth) {
            mScrollView.smoothScrollTo(x, 0);
        } else {
            mScrollView.scrollTo(x, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mAdapter == null) return;
        if (mIndicator != null) mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        updateTitles(position, positionOffset);
        if (mFollowTouch && mScrollState != ViewPager.SCROLL_STATE_IDLE) {
            scrollToTitle(position, positionOffset, false);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null) return;
        mCurrentIndex = position;
        if (mIndicator != null) mIndicator.onPageSelected(position);
        selectTitles(position);
        if (!mFollowTouch || mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            scrollToTitle(position, 0f, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) mIndicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onAttachToMagicIndicator() {
        mAttached = true;
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        mAttached = false;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }
}
