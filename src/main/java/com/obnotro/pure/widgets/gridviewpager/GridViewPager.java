/*
 * Shows a list as pages of grids. The GridViewPagerDataAdapter supplies the page count, the page
 * size, the column count and one BaseAdapter per page slice. PagesAdapter builds a GridView for
 * each page that the ViewPager instantiates, keeps that page's adapter in mPageAdapters so a
 * single page can be refreshed, and returns POSITION_NONE so that a full refresh rebuilds every
 * page. notifyDataSetChanged must follow any change to the size of the list, because the page
 * count is cached.
 */
package com.obnotro.pure.widgets.gridviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager of GridViews: shows a GridViewPagerDataAdapter's list page by page (e.g. the gift
 * panel, 2 rows of 4 per page).
 */
public class GridViewPager extends ViewPager {

    private GridViewPagerDataAdapter<?> mDataAdapter;
    /**
     * This maps a page index to the adapter of the page currently built at that index. Entries are
     * added in instantiateItem and removed in destroyItem.
     */
    private final SparseArray<BaseAdapter> mPageAdapters = new SparseArray<>();
    private int mPageCount;

    public GridViewPager(@NonNull Context context) {
        super(context);
    }

    public GridViewPager(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGridViewPagerDataAdapter(GridViewPagerDataAdapter<?> dataAdapter) {
        mDataAdapter = dataAdapter;
        // The page count is read once here and again only in notifyDataSetChanged.
        mPageCount = dataAdapter.getPageCount();
        setAdapter(new PagesAdapter());
    }

    public int getPageCount() {
        return mPageCount;
    }

    /**
     * The list may have changed in size: pages are cut again.
     */
    public void notifyDataSetChanged() {
        if (mDataAdapter == null || getAdapter() == null) return;
        mPageCount = mDataAdapter.getPageCount();
        // All pages are about to be rebuilt, so the old adapters are dropped.
        mPageAdapters.clear();
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Redraws one page after its items changed in place.
     */
    public void notifyDataSetChanged(int pageIndex) {
        // A page that is not currently instantiated has no entry and is skipped. It is built fresh
        // when it is next shown.
        BaseAdapter adapter = mPageAdapters.get(pageIndex);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private <T> BaseAdapter createPageAdapter(GridViewPagerDataAdapter<T> dataAdapter, int pageIndex) {
        int from = pageIndex * dataAdapter.getPageSize();
        // With a page size of 8 and 19 items, page 2 takes items 16 to 18. A page index beyond the
        // last page makes subList throw.
        int to = Math.min(from + dataAdapter.getPageSize(), dataAdapter.mData.size());
        // The slice is copied, so each page adapter works on its own list rather than on a view of
        // the full list.
        List<T> pageList = new ArrayList<>(dataAdapter.mData.subList(from, to));
        return dataAdapter.getGridViewAdapter(pageList, pageIndex);
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPageCount;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // Every existing page counts as changed, so notifyDataSetChanged rebuilds all pages
            // with fresh slices.
            return POSITION_NONE;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            GridView gridView = new GridView(container.getContext());
            gridView.setNumColumns(mDataAdapter.mColumns);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setSelector(android.R.color.transparent);
            BaseAdapter adapter = createPageAdapter(mDataAdapter, position);
            mPageAdapters.put(position, adapter);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener((parent, view, cell, id) ->
                    mDataAdapter.onItemClick(parent, view, cell, id, position));
            container.addView(gridView);
            return gridView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            GridView gridView = (GridView) object;
            // The entry is removed only if it still holds this grid's adapter, so a newer page
            // already built at the same index keeps its entry.
            if (mPageAdapters.get(position) == gridView.getAdapter()) {
                mPageAdapters.remove(position);
            }
        }
    }
}
