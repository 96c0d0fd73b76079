/*
 * Shows a paged, pull-to-refresh list of followers; a row opens that user's page and its button
 * sends a follow or an unfollow. Every load goes through getFollowersList(refresh): true from
 * initData, swipe and retry, false from load-more. showList replaces or appends the rows, closes
 * the paging state and picks the warning. mClickPosition carries the tapped row from the click to
 * the follow and unfollow results, which have no row of their own.
 */
package com.obnotro.pure.mvvm.followers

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
 * 粉丝列表: a row opens the user's home page, its button follows or unfollows that user.
 */
class FollowersFragment : BaseLifecycleFragment<FollowersListViewModel>() {

    companion object {
        fun newInstance(): FollowersFragment {
            return FollowersFragment()
        }
    }

    private lateinit var mAdapter: FollowerAdapter
    private var mRefreshLayout: SwipeRefreshLayout? = null
    private var mWarningView: WarningView? = null

    // 点击关注按钮的位置; the follow result updates this row.
    private var mClickPosition = -1

    override fun getLayoutResId(): Int = R.layout.fragment_follow_list

    override fun getViewModelClass(): Class<FollowersListViewModel> = FollowersListViewModel::class.java

    override fun setViewsAndEvents() {
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mWarningView = findViewById(R.id.warningview)
        val recyclerView: RecyclerView = findViewById(R.id.recyclerview)
        mRefreshLayout?.setColorSchemeResources(R.color.colorAccent)
        // Swipe and retry both reload from the first page.
        mRefreshLayout?.setOnRefreshListener { mViewModel.getFollowersList(true) }
        mWarningView?.addOnRetryListener {
            mWarningView?.hideWarning()
            mViewModel.getFollowersList(true)
        }

        mAdapter = FollowerAdapter()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter
        // Load-more asks for the next page; showList later ends it with loadMoreComplete or
        // loadMoreEnd.
        mAdapter.setOnLoadMoreListener({ mViewModel.getFollowersList(false) }, recyclerView)
        mAdapter.setOnItemClickListener { _, _, position ->
            if (position < mAdapter.data.size) {
                LoginManager.getInstance().toUserPage(context, mAdapter.data[position].aid)
            }
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.btn_follow && position < mAdapter.data.size) {
                // Only one position is kept: if a second row is tapped before the first result
                // arrives, both results update the second row.
                mClickPosition = position
                val bean = mAdapter.data[position]
                // eoFollowed 1 means the row is already followed, so a tap sends the opposite
                // request.
                if (bean.eoFollowed == 1) mViewModel.unFollow(bean.aid) else mViewModel.follow(bean.aid)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The first page is requested as soon as data setup runs.
        mViewModel.getFollowersList(true)
    }

    override fun fetchData() {
        // On failure with no rows, the no-network warning shows; with rows already on screen, only
        // the load-more footer fails and the rows stay.
        fetchData(mViewModel.followersListLiveData, { showList(it) }, {
            onError(it)
            if (mAdapter.data.isEmpty()) mWarningView?.showNoNetWorkWarning() else mAdapter.loadMoreFail()
        })
        // Follow and unfollow results are shown without the loading spinner, and each writes 1 or
        // 0 into the saved row.
        fetchData(mViewModel.followLiveData, { setFollowed(1) }, needShowLoading = false)
        fetchData(mViewModel.cancelFollowLiveData, { setFollowed(0) }, needShowLoading = false)
    }

    private fun showList(response: PageResponse<UserListResponse.SingleChatBean>) {
        // A refresh replaces all rows; any later page is appended.
        if (response.isRefresh) {
            mAdapter.setNewData(response.list)
        } else {
            mAdapter.addData(response.list)
        }
        // When hasMore is false, paging ends and no further load-more is asked for.
        if (response.hasMore) {
            mAdapter.loadMoreComplete()
        } else {
            mAdapter.loadMoreEnd(true)
        }
        // The warning is judged on the merged data, so an empty later page does not bring up the
        // empty warning over existing rows.
        if (mAdapter.data.isEmpty()) {
            mWarningView?.showOtherWarning(R.drawable.ic_no_following, R.string.no_follow_tips)
        } else {
            mWarningView?.hideWarning()
        }
    }

    private fun setFollowed(followed: Int) {
        // The range check drops a result when no row was tapped (-1), and also when the list has
        // since shrunk below the saved position.
        if (mClickPosition in 0 until mAdapter.data.size) {
            mAdapter.data[mClickPosition].eoFollowed = followed
            mAdapter.notifyItemChanged(mClickPosition)
        }
    }

    /**
     * Loading shows as the swipe spinner, whatever the tag.
     */
    override fun showLoading(tag: String?) {
        mRefreshLayout?.isRefreshing = true
    }

    override fun hideLoading(tag: String?) {
        mRefreshLayout?.isRefreshing = false
    }
}
