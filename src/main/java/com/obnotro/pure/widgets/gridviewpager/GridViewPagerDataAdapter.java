package com.obnotro.pure.widgets.gridviewpager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Data for a GridViewPager: the list is cut into pages of rows x columns cells, each page shown
 * by the BaseAdapter that getGridViewAdapter makes for its slice.
 */
public abstract class GridViewPagerDataAdapter<T> {

    final List<T> mData;
    final int mRows;
    final int mColumns;

    public GridViewPagerDataAdapter(List<T> data, int rows, int columns) {
        mData = data;
        mRows = rows;
        mColumns = columns;
    }

    public abstract BaseAdapter getGridViewAdapter(List<T> pageList, int pageIndex);

    /**
     * position is the cell within page pageIndex.
     */
    public abstract void onItemClick(AdapterView<?> parent, View view, int position, long id, int pageIndex);

    int getPageSize() {
        return mRows * mColumns;
    }

    int getPageCount() {
        int size = mData == null ? 0 : mData.size();
        return (size + getPageSize() - 1) / getPageSize();
    }
}
