/*
 * Wraps a RecyclerView inside a SwipeRefreshLayout, building both in code and filling this frame
 * with them. Refresh gestures stay disabled until a refresh listener is given. The adapter, layout
 * manager, decoration, scroll listener and scroll-position calls are passed straight to the inner
 * RecyclerView. The two getters give direct access for anything not forwarded.
 */
package com.obnotro.pure.widgets.easyrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * RecyclerView inside a SwipeRefreshLayout. Pull-to-refresh is on only once a refresh listener is
 * set; list calls (adapter, layout manager, decorations, scrolling) go to the inner RecyclerView.
 */
public class EasyRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout mPtrLayout;
    private final RecyclerView mRecycler;

    public EasyRecyclerView(Context context) {
        this(context, null);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPtrLayout = new SwipeRefreshLayout(context);
        // The swipe gesture is turned off at the start, so pulling does nothing until
        // setRefreshListener enables it.
        mPtrLayout.setEnabled(false);
        mRecycler = new RecyclerView(context);
        // With this off, the items can scroll through the recycler's padding instead of being cut
        // off at it.
        mRecycler.setClipToPadding(false);
        // The RecyclerView is added as the SwipeRefreshLayout's child, so the refresh gesture
        // applies to it.
        mPtrLayout.addView(mRecycler, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mPtrLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return mRecycler;
    }

    public SwipeRefreshLayout getSwipeToRefresh() {
        return mPtrLayout;
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        // Setting any listener enables pull-to-refresh, and nothing here turns it off again.
        mPtrLayout.setEnabled(true);
        mPtrLayout.setOnRefreshListener(listener);
    }

    public boolean isRefreshing() {
        return mPtrLayout.isRefreshing();
    }

    /**
     * This only shows or hides the spinner. Whether the listener is called depends on
     * SwipeRefreshLayout.
     */
    public void setRefreshing(boolean isRefreshing) {
        mPtrLayout.setRefreshing(isRefreshing);
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        mRecycler.setAdapter(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return mRecycler.getAdapter();
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        mRecycler.setLayoutManager(manager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecycler.getLayoutManager();
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        mRecycler.addItemDecoration(itemDecoration);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        mRecycler.addOnScrollListener(listener);
    }

    public void scrollToPosition(int position) {
        mRecycler.scrollToPosition(position);
    }
}
