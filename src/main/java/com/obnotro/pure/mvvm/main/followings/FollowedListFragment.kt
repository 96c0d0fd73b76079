/*
 * Pages the followed users through FollowedListViewModel into a FollowerAdapter. Pull, retry and
 * load-more each ask the view model for a page, and each response arrives on liveData. There it
 * replaces or extends the list, ends paging when nothing is left, and toggles the empty warning.
 * The loading hooks drive the pull spinner.
 */
package com.obnotro.pure.mvvm.main.followings

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.model.response.UserListResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleFragment
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.ui.adapter.FollowerAdapter
import com.obnotro.pure.widgets.WarningView

/**
 * 关注列表. A row or its button opens the user's home page, where following is changed. As a main
 * tab (isMainTab) the list reloads whenever it shows again; otherwise it loads once and on pull.
 */
class FollowedListFragment : BaseLifecycleFragment<FollowedListViewModel>() {

    companion object {
        /**
         * The flag travels in the arguments, so it is still there when the fragment is recreated.
         */
        fun newInstance(isMainTab: Boolean): FollowedListFragment {
            val args = Bundle()
            args.putBoolean("isMainTab", isMainTab)
            val fragment = FollowedListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var mAdapter: FollowerAdapter
    private var mRefreshLayout: SwipeRefreshLayout? = null
    private var mWarningView: WarningView? = null
    private var isMainTab = false

    override fun getLayoutResId(): Int = R.layout.fragment_follow_list

    override fun getViewModelClass(): Class<FollowedListViewModel> = FollowedListViewModel::class.java

    override fun setViewsAndEvents() {
        // Missing arguments mean the fragment is not a main tab.
        isMainTab = arguments?.getBoolean("isMainTab") ?: false
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mWarningView = findViewById(R.id.warningview)
        val recyclerView: RecyclerView = findViewById(R.id.recyclerview)
        mRefreshLayout?.setColorSchemeResources(R.color.colorAccent)
        // Pull-to-refresh asks for the list from the start.
        mRefreshLayout?.setOnRefreshListener { mViewModel.fetchFollowedList(true) }
        mWarningView?.addOnRetryListener {
            // Retry hides the warning and reloads from the start.
            mWarningView?.hideWarning()
            mViewModel.fetchFollowedList(true)
        }

        mAdapter = FollowerAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        // Scrolling to the end asks for the next page.
        mAdapter.setOnLoadMoreListener({ mViewModel.fetchFollowedList(false) }, recyclerView)
        mAdapter.setOnItemClickListener { _, _, position -> toUserPage(position) }
        // The row and its button both open the user's page.
        mAdapter.setOnItemChildClickListener { _, _, position -> toUserPage(position) }
    }

    private fun toUserPage(position: Int) {
        // A position past the loaded rows is ignored.
        if (position < mAdapter.data.size) {
            LoginManager.getInstance().toUserPage(context, mAdapter.data[position].aid)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The first load is not a refresh: the page counter starts at 0, so it asks for page 1.
        if (!isMainTab) mViewModel.fetchFollowedList(false)
    }

    override fun onResume() {
        super.onResume()
        // A main tab reloads from the start each time it resumes, so follow changes made elsewhere
        // show up.
        if (isMainTab) mViewModel.fetchFollowedList(true)
    }

    override fun fetchData() {
        fetchData(mViewModel.liveData, { showList(it) }, {
            onError(it)
            // When nothing is shown yet, a failure shows the full no-network warning with retry;
            // otherwise only the load-more footer fails and the rows stay.
            if (mAdapter.data.isEmpty()) mWarningView?.showNoNetWorkWarning() else mAdapter.loadMoreFail()
        })
    }

    private fun showList(response: PageResponse<UserListResponse.SingleChatBean>) {
        // A refresh replaces the rows and a load-more appends to them.
        if (response.isRefresh) {
            mAdapter.setNewData(response.list)
        } else {
            mAdapter.addData(response.list)
        }
        if (response.hasMore) {
            mAdapter.loadMoreComplete()
        } else {
            // When nothing is left, paging ends and load-more stops being requested.
            mAdapter.loadMoreEnd(true)
        }
        // The check runs after the update, so an empty first page shows the no-follow warning.
        if (mAdapter.data.isEmpty()) {
            mWarningView?.showOtherWarning(R.drawable.ic_no_following, R.string.no_follow_tips)
        } else {
            mWarningView?.hideWarning()
        }
    }

    override fun showLoading(tag: String?) {
        // Loading is shown as the pull spinner.
        mRefreshLayout?.isRefreshing = true
    }

    override fun hideLoading(tag: String?) {
        mRefreshLayout?.isRefreshing = false
    }
}
