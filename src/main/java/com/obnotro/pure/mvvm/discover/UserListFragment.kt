/*
 * Shows users in a two-column staggered grid with pull-to-refresh, paged loading and a retry
 * warning. Loading starts in onActivityCreated and runs again on refresh, retry and load-more.
 * Each request calls fetUserList when the user is host, otherwise fetchList with the area taken
 * from the arguments. The isLoadingData flag blocks overlapping requests: it is set when a request
 * starts and cleared on success, failure, hideLoading and onPause. Results come back through the
 * live data observed in fetchData, and fetchList replaces or appends rows and decides from hasMore
 * whether load-more stays on.
 */
package com.obnotro.pure.mvvm.discover

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.model.response.UserListResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleFragment
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.main.discover.UserListViewModel
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.adapter.HotUserListAdapter
import com.obnotro.pure.widgets.WarningView

class UserListFragment : BaseLifecycleFragment<UserListViewModel>() {

    /**
     * Set when a request starts; while true, loadData and onLoadMore return without sending
     * another request.
     */
    private var isLoadingData: Boolean = false
    /**
     * Read from the "area" argument; sent with non-host fetches and added to event names and the
     * fragment name.
     */
    private var area: Int = 0
    private lateinit var mAdapter: HotUserListAdapter
    private var mRefreshLayout: SwipeRefreshLayout? = null
    private var mRecycleView: RecyclerView? = null
    private var mWarningView: WarningView? = null

    /**
     * Requests the first page (true); repeated refresh or retry taps while a request is pending
     * are dropped.
     */
    private fun loadData() {
        if (isLoadingData) {
            return
        }
        isLoadingData = true
        if (UserManager.isHost()) {
            mViewModel.fetUserList(true)
        } else {
            mViewModel.fetchList(true,area)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_userlist
    }

    /**
     * Reads area, wires the retry, refresh, item click and load-more listeners, then attaches a
     * two-column vertical staggered grid.
     */
    override fun setViewsAndEvents() {
        arguments?.let {
            area = it.getInt("area")
        }
        mWarningView = findViewById(R.id.warningview);
        mWarningView?.addOnRetryListener {
            showLoading()
            loadData()
        }
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout?.setColorSchemeResources(R.color.colorAccent)

        mRecycleView = findViewById(R.id.recyclerview)

        mAdapter = HotUserListAdapter()
        mAdapter.setOnItemClickListener { _, v, position ->
            onItemClick(v, position)
        }
        // Among child views, only a tap on the head image opens the user page.
        mAdapter.setOnItemChildClickListener { _, v, position ->
            if (v.id == R.id.img_people_item_head) {
                onItemClick(v, position)
            }
        }

        mRefreshLayout?.setOnRefreshListener {
            onRefresh()
        }
        mAdapter.setOnLoadMoreListener({
            onLoadMore()
        }, mRecycleView)

        var manager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        mRecycleView?.layoutManager = manager
        mRecycleView?.adapter = mAdapter
    }

    fun onItemClick(v: View, position: Int) {
        // Out-of-range positions are ignored; with 5 items, position 5 returns at once.
        if (position < 0 || position >= mAdapter.data.size) return
        mAdapter.data[position]?.let {
            LoginManager.getInstance().toUserPage(context, it.aid)
            Count.getInstance().onEvent("user_list_item_click_area_"+area)

        }
    }

    /**
     * A success goes to fetchList. A failure clears the loading flag, then shows the no-network
     * warning if the list is empty, otherwise marks the load-more footer as failed.
     */
    override fun fetchData() {
        fetchData(mViewModel.liveData, {
            fetchList(it.isRefresh, it)

        }, {
            isLoadingData = false
            if (mAdapter.data.isEmpty()) {
                mWarningView?.showNoNetWorkWarning()
            } else {
                mAdapter.loadMoreFail();
            }
            Count.getInstance().onEvent("user_list_failed")

        })
    }
    /**
     * Handles a successful page: a refresh replaces all rows, a later page is filtered and
     * appended, then load-more state follows hasMore.
     */
    fun fetchList(isRefresh: Boolean, response: PageResponse<UserListResponse.SingleChatBean>) {
        Count.getInstance().onEvent("user_list_succeed")
        isLoadingData = false
        if (isRefresh) {
            response.list.let {
                mAdapter.setNewData(it)
            }
        } else {
            // Copies the page, drops the current user and any aid already shown, and appends the
            // rest. For example, if the adapter holds A and B and the page is A, C and self, only
            // C is added.
            response.list.let {
                val filterList = it.toMutableList()
                val iterator: MutableIterator<UserListResponse.SingleChatBean> =
                    filterList.iterator()
                while (iterator.hasNext()) {
                    val singleChatBean = iterator.next()
                    if (UserManager.isSelf(singleChatBean.aid)) {
                        iterator.remove()
                        continue
                    }
                    val insideIterator = mAdapter.data.iterator()
                    while (insideIterator.hasNext()) {
                        val innerBean = insideIterator.next()
                        if (TextUtils.equals(singleChatBean.aid, innerBean.aid)) {
                            // The break matters because the outer item is already removed, and a
                            // second match would call remove again.
                            iterator.remove()
                            break
                        }
                    }
                }
                mAdapter.addData(filterList)
            }
        }
        if (!response.hasMore) {
            mAdapter.loadMoreEnd();
            mAdapter.setEnableLoadMore(false)
        } else {
            mAdapter.loadMoreComplete();
            mAdapter.setEnableLoadMore(true)
            // A page with no rows that still has more asks for the next page at once. This works
            // because isLoadingData was cleared above. Only the raw page size counts here, not
            // what is left after filtering.
            if (response.list.isEmpty()) {
                onLoadMore()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadData()
    }

    override fun getViewModelClass(): Class<UserListViewModel> = UserListViewModel::class.java

    override fun getFragmentName(): String {
        return super.getFragmentName() + "-" + area
    }

    override fun showLoading( tag : String?) {
        mWarningView?.hideWarning()
        mRefreshLayout?.isRefreshing = true

    }

    /**
     * Clearing the flag here lets the next request through even if no result callback arrives.
     */
    override fun hideLoading(tag : String?) {
        isLoadingData = false
        mWarningView?.hideWarning()
        mRefreshLayout?.isRefreshing = false
    }

    /**
     * Requests the next page (false) under the same overlap guard as loadData.
     */
    private fun onLoadMore() {
        if (isLoadingData)
            return
        isLoadingData = true
        if (UserManager.isHost()) {
            mViewModel.fetUserList(false)
        } else {
            mViewModel.fetchList(false,area)
        }
    }
    override fun onPause() {
        super.onPause()

        // Lets a request start again after resume even if the pending one never reported back.
        isLoadingData = false
    }
    private fun onRefresh() {
        mWarningView?.hideWarning()
        loadData()
    }

    companion object {

        /**
         * Stores area in the arguments, where setViewsAndEvents reads it.
         */
        fun newInstance(area:Int): UserListFragment {
            val args = Bundle()
            args.putInt("area",area)
            val fragment = UserListFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
