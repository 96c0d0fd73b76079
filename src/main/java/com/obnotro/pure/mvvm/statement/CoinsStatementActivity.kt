/*
 * Shows a paged list of statement rows with pull-to-refresh and load-more, built on
 * BaseRecyclerViewActivity. titleRes and load are the open hooks: a subclass changes the title and
 * the view model call, while the adapter, paging, empty and error states stay shared. The first
 * adapter setup, onResumeLoad and onRefresh all call load(true), and load-more calls load(false).
 * One observer applies both kinds of page.
 */
package com.obnotro.pure.mvvm.statement

import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.core.gone
import com.obnotro.pure.model.response.StatementResponse
import com.obnotro.pure.mvvm.base.BaseRecyclerViewActivity
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.ui.adapter.StatementAdapter
import com.obnotro.pure.utils.ScreenUtils
import com.obnotro.pure.widgets.easyrecyclerview.decoration.DividerDecoration

/**
 * 金币明细: the coin statement (/payment/history), page by page. A line naming another user opens
 * that user's page.
 */
open class CoinsStatementActivity : BaseRecyclerViewActivity<StatementViewModel>() {

    private lateinit var mAdapter: StatementAdapter

    protected open val titleRes: Int = R.string.coins_statement_title

    /**
     * The only data call, so a subclass can swap it to load another statement and keep the paging
     * below.
     */
    protected open fun load(isRefresh: Boolean) {
        mViewModel.getMoneyDetailList(isRefresh)
    }

    override fun setViewsAndEvents() {
        // The base setup runs before this method uses mRecyclerView.
        super.setViewsAndEvents()
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.colorPrimaryDark)
            .init()
        showArrowBackIcon()
        setTitle(titleRes)
        mRecyclerView.addItemDecoration(DividerDecoration(Color.parseColor("#EFEFEF"), ScreenUtils.dp2px(1f)))
        mRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun initAdapter() {
        mAdapter = StatementAdapter().apply {
            // Load-more is attached to the RecyclerView inside the wrapper, not to the wrapper
            // itself.
            setOnLoadMoreListener({ load(false) }, mRecyclerView.recyclerView)
            // Child-view clicks, not row clicks, open that row's user; the index is checked
            // against the data first.
            setOnItemChildClickListener { _, _, i ->
                if (i < data.size) {
                    LoginManager.getInstance().toUserPage(this@CoinsStatementActivity, data[i].aid)
                }
            }
        }
        mRecyclerView.setAdapter(mAdapter)
        // The first page is requested as soon as the adapter is in place.
        load(true)
    }

    /**
     * Loading shows as the list's refresh spinner, and the tag is ignored.
     */
    override fun showLoading(tag: String?) {
        mRecyclerView.setRefreshing(true)
    }

    override fun hideLoading(tag: String?) {
        mRecyclerView.setRefreshing(false)
    }

    override fun fetchData() {
        // The no-network warning appears only when no rows are shown yet. With rows present, only
        // the load-more footer shows the failure.
        fetchData(mViewModel.liveData, { fetchDataSuccess(it) }, {
            super.onError(it)
            mAdapter.loadMoreFail()
            if (mAdapter.data.isEmpty()) warningView?.showNoNetWorkWarning()
        })
    }

    private fun fetchDataSuccess(response: PageResponse<StatementResponse>) {
        // A refresh replaces the rows and a later page is appended to them.
        if (response.isRefresh) mAdapter.setNewData(response.list) else mAdapter.addData(response.list)
        // Load-more is turned off when no more pages are reported, so reaching the end stops
        // asking.
        if (response.hasMore) {
            mAdapter.loadMoreComplete()
            mAdapter.setEnableLoadMore(true)
        } else {
            mAdapter.loadMoreEnd()
            mAdapter.setEnableLoadMore(false)
        }
        if (mAdapter.data.isEmpty()) {
            warningView?.showOtherWarning(R.drawable.ic_no_match, R.string.statement_empty)
        } else {
            warningView?.gone()
        }
    }

    /**
     * onResumeLoad and onRefresh both hide the warning and reload from the first page.
     */
    override fun onResumeLoad() {
        warningView?.hideWarning()
        load(true)
    }

    override fun onRefresh() {
        warningView?.hideWarning()
        load(true)
    }

    override fun getLayoutId(): Int = R.layout.activity_easyrecyclerview

    override fun getViewModelClass(): Class<StatementViewModel> = StatementViewModel::class.java
}
