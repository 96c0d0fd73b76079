/*
 * Reserves a strip of mHeight px after each item that should get a divider, and then fills that
 * strip with the colour drawable. The strip goes below the item in vertical lists and to its right
 * in horizontal ones. One check, hasDivider, decides which adapter positions get a divider, and
 * both getItemOffsets and onDrawOver use it, so the reserved space and the drawing always agree.
 * Header, footer and load-more rows are detected only when the adapter is a BaseQuickAdapter.
 */
package com.obnotro.pure.widgets.easyrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Line of the given colour and height (px) under each item of a vertical list (or after each of
 * a horizontal one), inset by paddingLeft/paddingRight. By default it is drawn under the last
 * item and under header/footer rows of a BaseQuickAdapter too; both can be turned off.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final ColorDrawable mColorDrawable;
    /**
     * This is the divider's thickness: its height in vertical lists and its width in horizontal
     * ones.
     */
    private final int mHeight;
    private final int mPaddingLeft;
    private final int mPaddingRight;
    /**
     * These two flags are read on every offset and draw pass. After changing one, the list needs a
     * new layout before its offsets change.
     */
    private boolean mDrawLastItem = true;
    private boolean mDrawHeaderFooter = true;

    public DividerDecoration(int color, int height) {
        this(color, height, 0, 0);
    }

    public DividerDecoration(int color, int height, int paddingLeft, int paddingRight) {
        mColorDrawable = new ColorDrawable(color);
        mHeight = height;
        mPaddingLeft = paddingLeft;
        mPaddingRight = paddingRight;
    }

    public void setDrawLastItem(boolean drawLastItem) {
        mDrawLastItem = drawLastItem;
    }

    public void setDrawHeaderFooter(boolean drawHeaderFooter) {
        mDrawHeaderFooter = drawHeaderFooter;
    }

    private boolean hasDivider(RecyclerView parent, int position) {
        // A view with no adapter position gets no divider.
        if (position < 0) return false;
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null) return false;
        int itemCount = adapter.getItemCount();
        int headers = 0;
        int footers = 0;
        if (adapter instanceof BaseQuickAdapter) {
            BaseQuickAdapter<?, ?> quickAdapter = (BaseQuickAdapter<?, ?>) adapter;
            headers = quickAdapter.getHeaderLayoutCount();
            // The load-more row is counted as a footer, so it follows the same rule as the other
            // footers.
            footers = quickAdapter.getFooterLayoutCount() + quickAdapter.getLoadMoreViewCount();
        }
        // With 10 items, 1 header and 2 footers, position 0 is a header and positions 8 and 9 are
        // footers.
        boolean isHeaderFooter = position < headers || position >= itemCount - footers;
        if (isHeaderFooter) return mDrawHeaderFooter;
        // In that example the last data row is position 7, which loses its divider only when
        // mDrawLastItem is off.
        int lastData = itemCount - footers - 1;
        return mDrawLastItem || position != lastData;
    }

    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Layout managers other than LinearLayoutManager are treated as vertical. A
        // GridLayoutManager, which extends LinearLayoutManager, uses its own orientation.
        return !(manager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The strip reserved here is the one onDrawOver fills in.
        if (!hasDivider(parent, parent.getChildAdapterPosition(view))) return;
        if (isVertical(parent)) {
            outRect.bottom = mHeight;
        } else {
            outRect.right = mHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean vertical = isVertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(parent, parent.getChildAdapterPosition(child))) continue;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (vertical) {
                // Adding the child's translation makes the divider move with items during
                // animations.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                mColorDrawable.setBounds(parent.getPaddingLeft() + mPaddingLeft, top,
                        parent.getWidth() - parent.getPaddingRight() - mPaddingRight, top + mHeight);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                // In a horizontal list, the left and right paddings serve as the top and bottom
                // insets of the vertical strip.
                mColorDrawable.setBounds(left, parent.getPaddingTop() + mPaddingLeft, left + mHeight,
                        parent.getHeight() - parent.getPaddingBottom() - mPaddingRight);
            }
            mColorDrawable.draw(c);
        }
    }
}
