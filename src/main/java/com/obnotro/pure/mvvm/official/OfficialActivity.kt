/*
 * Shows the paged official list in a refreshable RecyclerView and opens a tapped item's url in
 * WebViewActivity. Refresh, resume and the first load ask OfficialViewModel for page 1, and the
 * adapter's load-more asks for the next page. fetchData observes the ViewModel's liveData, sending
 * pages into fetchList and errors into either a warning view or a failed load-more footer. An
 * unread count passed in the intent is sent over EventBus after the first successful load. The
 * adapter must be created in initAdapter before any result arrives, because both callbacks use it.
 */
package com.obnotro.pure.mvvm.official

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.event.UpdateNotisUnReadEvent
import com.obnotro.pure.model.response.OfficialResponse
import com.obnotro.pure.mvvm.activity.WebViewActivity
import com.obnotro.pure.mvvm.base.BaseRecyclerViewActivity
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.adapter.OfficialAdapter
import org.greenrobot.eventbus.EventBus

class OfficialActivity : BaseRecyclerViewActivity<OfficialViewModel>() {
    private lateinit var mAdapter: OfficialAdapter
    /**
     * Taken from the intent's "unread" extra; it is set to -1 once posted, so the event goes out
     * at most once per activity instance.
     */
    private var unread = 0

    override fun fetchData() {
        fetchData(mViewModel.liveData, { fetchList(it) }, {
            super.onError(it)
            // An empty adapter means no page has been shown yet, so a full-screen warning is used;
            // otherwise only the load-more footer is marked as failed and can be retried.
            if (mAdapter.data.size == 0) {
                warningView?.showNoNetWorkWarning()
            } else {
                mAdapter.loadMoreFail()
            }
        })
    }

    override fun initAdapter() {
        mAdapter = OfficialAdapter()
        mAdapter.setOnItemClickListener { _, _, position ->
            Count.getInstance().onEvent("official_list_click")
            if (position < 0) return@setOnItemClickListener
            val bean = mAdapter.getItem(position)
            // Items without a url do nothing when tapped.
            if (TextUtils.isEmpty(bean?.url)) return@setOnItemClickListener
            val webIntent = Intent(this, WebViewActivity::class.java)
            webIntent.putExtra("title", bean?.title)
            webIntent.putExtra("url", bean?.url)
            startActivity(webIntent)
        }
        // Passes false so the ViewModel requests the page after the last one loaded and the result
        // is appended.
        mAdapter.setOnLoadMoreListener({ mViewModel.fetchList(false) }, mRecyclerView.recyclerView)
        mRecyclerView.adapter = mAdapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        mViewModel.fetchList()
    }

    override fun setViewsAndEvents() {
        super.setViewsAndEvents()
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .statusBarColor(R.color.colorPrimaryDark)
                .fitsSystemWindows(true)
                .init()
        showArrowBackIcon()
        unread = intent.getIntExtra("unread", 0)
        setTitle(R.string.official_title)
        // The activity itself handles pull-to-refresh through onRefresh.
        mRecyclerView.setRefreshListener(this)
        mRecyclerView.setLayoutManager(LinearLayoutManager(this))
    }

    override fun onResumeLoad() {
        mViewModel.fetchList()
    }

    fun fetchList(it: PageResponse<OfficialResponse>) {
        // Report the unread count only once, on the first successful load
        if (unread > 0) {
            val unReadEvent = UpdateNotisUnReadEvent()
            unReadEvent.type = 1
            unReadEvent.unread = unread
            EventBus.getDefault().post(unReadEvent)
            unread = -1
        }
        // A refresh replaces the adapter's list, and a load-more result is appended to it.
        if (it.isRefresh) {
            mAdapter.setNewData(it.list)
        } else {
            mAdapter.addData(it.list)
        }
        // Load-more is switched off at the last page and switched back on otherwise, so a refresh
        // after the end was reached lets paging resume.
        if (!it.hasMore) {
            mAdapter.loadMoreEnd()
            mAdapter.setEnableLoadMore(false)
        } else {
            mAdapter.loadMoreComplete()
            mAdapter.setEnableLoadMore(true)
        }
    }

    /**
     * The tag is ignored, so a load-more request also shows the pull-to-refresh spinner.
     */
    override fun showLoading(tag: String?) {
        mRecyclerView.isRefreshing = true
    }

    override fun hideLoading(tag: String?) {
        mRecyclerView.isRefreshing = false
    }

    override fun onRefresh() {
        // Clears any no-network warning before reloading page 1.
        warningView?.hideWarning()
        mViewModel.fetchList()
    }

    override fun getLayoutId(): Int = R.layout.activity_official

    override fun getViewModelClass(): Class<OfficialViewModel> {
        return OfficialViewModel::class.java
    }
}
