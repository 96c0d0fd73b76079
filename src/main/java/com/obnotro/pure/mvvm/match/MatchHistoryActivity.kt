/*
 * Shows a paged list of match records with pull-to-refresh and load-more. setViewsAndEvents styles
 * the bars and sets up the list, and initAdapter builds the adapter and asks for the first page.
 * Results come back through recordLiveData, which fetchData connects to a success handler and an
 * error handler. fetchDataSuccess replaces or appends rows according to isRefresh, uses hasMore to
 * turn load-more on or off, and shows an empty-state warning when no rows remain.
 */
package com.obnotro.pure.mvvm.match

import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.core.gone
import com.obnotro.pure.model.response.MatchHistoryResponse
import com.obnotro.pure.mvvm.base.BaseRecyclerViewActivity
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.widgets.easyrecyclerview.decoration.DividerDecoration
import q.rorbin.badgeview.DisplayUtil

class MatchHistoryActivity : BaseRecyclerViewActivity<MatchViewModel>() {

    companion object {
        @CheckLogin(userDefine = 1)
        fun startActivity(context: Context?) {
            // A null context starts nothing, because of the safe call.
            context?.startActivity(Intent(context, MatchHistoryActivity::class.java))
        }
    }

    /**
     * Assigned in initAdapter; the error handler in fetchData and fetchDataSuccess both read it,
     * so neither may run before initAdapter.
     */
    private lateinit var mAdapter: MatchHistoryAdapter

    override fun setViewsAndEvents() {
        super.setViewsAndEvents()
        // 设置状态栏颜色
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.colorPrimaryDark)
            .init()



        showArrowBackIcon()
        setTitle(R.string.match_records)

        mRecyclerView.setRefreshListener(this)
        mRecyclerView.addItemDecoration(
            DividerDecoration(
                Color.parseColor("#EFEFEF"),
                DisplayUtil.dp2px(this, 1f)
            )
        )
        mRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun initAdapter() {
        mAdapter = MatchHistoryAdapter().apply {
            // Reaching the end of the list calls getMatchRecord(false), while first load, refresh
            // and resume call it with its default argument.
            setOnLoadMoreListener({ mViewModel.getMatchRecord(false) }, mRecyclerView.recyclerView)
            setOnItemClickListener { adapter, view, i ->
                if (i < mAdapter.data.size) {
                    LoginManager.getInstance().toUserPage(this@MatchHistoryActivity,mAdapter.data.get(i).aid)
                }
            }
        }
        mRecyclerView.setAdapter(mAdapter)

        mViewModel.getMatchRecord()

    }

    override fun showLoading(tag: String?) {
        mRecyclerView.setRefreshing(true)
    }

    override fun hideLoading(tag: String?) {
        mRecyclerView.setRefreshing(false)
    }


    override fun fetchData() {
        fetchData(mViewModel.recordLiveData, { fetchDataSuccess(it) }, {
            super.onError(it)
            // With no rows yet, a full-screen no-network warning replaces the empty list; with
            // rows already shown, only the load-more footer reports the failure, so the loaded
            // rows stay visible.
            if (mAdapter.data.size == 0) warningView?.showNoNetWorkWarning() else mAdapter.loadMoreFail()
        })
    }

    /**
     * Same steps as onRefresh: clear any warning, then reload from the first request.
     */
    override fun onResumeLoad() {
        warningView?.hideWarning()
        mViewModel.getMatchRecord()
    }


    private fun fetchDataSuccess(response: PageResponse<MatchHistoryResponse>) {
        response.list?.run {
            val value: Any = this
            // An empty list, string or map leaves the adapter untouched unless this is a refresh,
            // while any other non-null value is always applied.
            if (value is String && value.isNotEmpty() || value is Collection<*>&&value.isNotEmpty() || value is Map<*,*> && value.isNotEmpty() || value !is String && value !is Collection<*> && value !is Map<*,*> || response.isRefresh
                ) {
                // Later pages are appended, while a refresh replaces everything, so an empty
                // refresh clears the list.
                if (!response.isRefresh) mAdapter.addData(this)
                else mAdapter.setNewData(this)
            }
        }

        // Without more pages, loadMoreEnd and disabling load-more stop the end-of-list listener
        // from firing again.
        if (response.hasMore) {
            mAdapter.loadMoreComplete()
            mAdapter.setEnableLoadMore(true)
        } else {
            mAdapter.loadMoreEnd()
            mAdapter.setEnableLoadMore(false)
        }

        mAdapter.apply {
            // Checked after the data update, so an empty refresh or an empty first page shows the
            // no-match warning.
            if (this.data.isEmpty()) warningView?.showOtherWarning(
                R.drawable.ic_no_match,
                R.string.no_match_tips
            )
            else warningView?.gone()
        }
    }

    override fun onRefresh() {
        warningView?.hideWarning()
        mViewModel.getMatchRecord()
    }

    override fun getLayoutId(): Int = R.layout.activity_match_record

    override fun getViewModelClass(): Class<MatchViewModel> = MatchViewModel::class.java
}
