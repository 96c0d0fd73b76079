/*
 * Shows the blocked users as a paged list fed by the view model's liveData. fetchList(true) loads
 * the first page, on resume, on refresh and on retry, and fetchList(false) loads the next page
 * when the list scrolls to its end. fetchDataSuccess replaces or appends rows according to
 * isRefresh, and ends or reopens paging according to hasMore. The warning view covers the list
 * when it is empty or when the first load fails.
 */
package com.obnotro.pure.mvvm.block

import android.content.Context
import android.content.Intent
import android.graphics.Color

import androidx.recyclerview.widget.LinearLayoutManager

import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.core.gone
import com.obnotro.pure.model.response.BlockUserResponse
import com.obnotro.pure.mvvm.base.BaseRecyclerViewActivity
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.ui.adapter.BlockRecordAdapter
import com.obnotro.pure.widgets.easyrecyclerview.decoration.DividerDecoration

import q.rorbin.badgeview.DisplayUtil

/**
 * 屏蔽列表. A row opens the user's home page, whose menu unblocks; the list reloads on resume.
 */
class BlackListActivity : BaseRecyclerViewActivity<BlackListViewModel>() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, BlackListActivity::class.java))
        }
    }

    private lateinit var mAdapter: BlockRecordAdapter

    override fun getViewModelClass(): Class<BlackListViewModel> = BlackListViewModel::class.java

    override fun setViewsAndEvents() {
        super.setViewsAndEvents()
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.colorPrimaryDark)
            .init()
        showArrowBackIcon()
        setTitle(R.string.black_list_title)
        mRecyclerView.addItemDecoration(DividerDecoration(Color.parseColor("#EFEFEF"), DisplayUtil.dp2px(this, 1F)))
        mRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun initAdapter() {
        mAdapter = BlockRecordAdapter()
        // Passing false asks for the next page rather than a reload.
        mAdapter.setOnLoadMoreListener({ mViewModel.fetchList(false) }, mRecyclerView.recyclerView)
        mAdapter.setOnItemClickListener { _, _, i ->
            if (i < mAdapter.data.size) {
                LoginManager.getInstance().toUserPage(this, mAdapter.data[i].aid)
            }
        }
        mRecyclerView.setAdapter(mAdapter)
    }

    override fun onResume() {
        super.onResume()
        mViewModel.fetchList(true)
    }

    override fun onResumeLoad() {
        warningView?.hideWarning()
        mViewModel.fetchList(true)
    }

    override fun onRefresh() {
        warningView?.hideWarning()
        mViewModel.fetchList(true)
    }

    /**
     * Loading, whatever its tag, is shown only as the pull-to-refresh spinner.
     */
    override fun showLoading(tag: String?) {
        mRecyclerView.isRefreshing = true
    }

    override fun hideLoading(tag: String?) {
        mRecyclerView.isRefreshing = false
    }

    override fun fetchData() {
        fetchData(mViewModel.liveData, { fetchDataSuccess(it) }, {
            onError(it)
            // With no rows, the no-network warning covers the screen; when rows are already shown,
            // only the pending page is marked as failed and the rows stay.
            if (mAdapter.data.isEmpty()) warningView?.showNoNetWorkWarning() else mAdapter.loadMoreFail()
        })
    }

    private fun fetchDataSuccess(response: PageResponse<BlockUserResponse>) {
        if (response.isRefresh) {
            mAdapter.setNewData(response.list)
        } else {
            mAdapter.addData(response.list)
        }
        // hasMore keeps paging open; without it, the list shows its end and stops asking for
        // pages.
        if (response.hasMore) {
            mAdapter.loadMoreComplete()
            mAdapter.setEnableLoadMore(true)
        } else {
            mAdapter.loadMoreEnd()
            mAdapter.setEnableLoadMore(false)
        }
        // The check runs after the rows are added, so the empty-list tip appears only when no page
        // has produced a row.
        if (mAdapter.data.isEmpty()) {
            warningView?.showOtherWarning(R.drawable.ic_no_following, R.string.no_block_tips)
        } else {
            warningView?.gone()
        }
    }
}
