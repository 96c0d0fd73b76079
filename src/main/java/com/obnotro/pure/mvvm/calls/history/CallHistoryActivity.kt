/*
 * Shows the call history as a pull-to-refresh list with load-more, backed by CallHistoryViewModel.
 * Pull-to-refresh, resume and the first load ask the view model for page 1, while the adapter's
 * load-more listener asks for the next page. fetchData routes each result from liveData either to
 * fetchDataSuccess, which replaces or appends rows and sets the load-more and empty states, or to
 * an error handler. showLoading and hideLoading drive the list's refresh spinner.
 */
package com.obnotro.pure.mvvm.calls.history

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.core.gone
import com.obnotro.pure.model.response.CallHistoryResponse
import com.obnotro.pure.mvvm.base.BaseRecyclerViewActivity
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.adapter.CallHistoryAdapter
import com.obnotro.pure.widgets.easyrecyclerview.decoration.DividerDecoration

import q.rorbin.badgeview.DisplayUtil

/**
 *@Description 通话记录
 */
class CallHistoryActivity : BaseRecyclerViewActivity<CallHistoryViewModel>() {

  companion object {
    fun startActivity(context: Context) {
      context.startActivity(Intent(context, CallHistoryActivity::class.java))
    }
  }

  override fun getLayoutId() = R.layout.activity_calls_record

  override fun fetchData() {
    fetchData(mViewModel.liveData, { fetchDataSuccess(it) }, {
      super.onError(it)
      // With no rows on screen the error becomes a full no-network warning; otherwise only the
      // load-more footer fails, keeping the rows and leaving that page to be asked for again.
      if (mAdapter.data.size == 0) warningView?.showNoNetWorkWarning() else mAdapter.loadMoreFail()
    })
  }

  private lateinit var mAdapter: CallHistoryAdapter

  override fun getViewModelClass() = CallHistoryViewModel::class.java

  override fun setViewsAndEvents() {
    super.setViewsAndEvents()
    Count.getInstance().onEvent("call_records_enter")
    ImmersionBar.with(this)
        .statusBarDarkFont(true)
        .navigationBarDarkIcon(true)
        .fitsSystemWindows(true)
        .statusBarColor(R.color.colorPrimaryDark)
        .init()
    this.showArrowBackIcon()
    this.setTitle(R.string.message_calls)
    // Routes pull-to-refresh gestures to onRefresh.
    mRecyclerView.setRefreshListener(this)
    mRecyclerView.addItemDecoration(DividerDecoration(Color.parseColor("#EFEFEF"), DisplayUtil.dp2px(this, 1F)))
    mRecyclerView.layoutManager = LinearLayoutManager(this)

  }

  override fun initAdapter() {
    mAdapter = CallHistoryAdapter()
    // Load-more passes false so the view model asks for the next page rather than page 1.
    mAdapter.setOnLoadMoreListener({ mViewModel.fetchList(false) }, mRecyclerView.recyclerView)
    mAdapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, i: Int ->
      if (i < mAdapter.data.size) {
        Count.getInstance().onEvent("call_records_item_click")
        LoginManager.getInstance().toUserPage(this, mAdapter.data[i].aid)
      }
    }
    mRecyclerView.adapter = mAdapter
    // The first load uses the default refresh flag and so asks for page 1.
    mViewModel.fetchList()
  }

  override fun onResumeLoad() {
    warningView?.hideWarning()
    mViewModel.fetchList()
  }

  override fun onRefresh() {
    warningView?.hideWarning()
    mViewModel.fetchList()
  }

  override fun showLoading(tag: String?) {
    mRecyclerView.isRefreshing = true
  }

  override fun hideLoading(tag: String?) {
    mRecyclerView.isRefreshing = false
  }

  fun fetchDataSuccess(response: PageResponse<CallHistoryResponse>) {

    val list = response.list
    // A null list leaves the rows as they are, but the load-more and empty states below are still
    // updated.
    if (list != null) {
      // An empty String or map changes nothing here, on refresh as well as on load-more; an empty
      // collection changes nothing on load-more and clears the rows on refresh.
      when (list as Any) {
        is String -> if (!list.isEmpty()) {
          if (!response.isRefresh) {
            mAdapter.addData(list)
          } else {
            mAdapter.setNewData(list)
          }
        }
        is Collection<*> -> if (response.isRefresh || !list.isEmpty()) {
          if (!response.isRefresh) {
            mAdapter.addData(list)
          } else {
            mAdapter.setNewData(list as MutableList<CallHistoryResponse>?)
          }
        }
        is Map<*,*> -> if (!list.isEmpty()) {
          if (!response.isRefresh) {
            mAdapter.addData(list)
          } else {
            mAdapter.setNewData(list as MutableList<CallHistoryResponse>?)
          }
        }
        else -> if (!response.isRefresh) {
          mAdapter.addData(list)
        } else {
          mAdapter.setNewData(list)
        }
      }
    }

    // When no more pages exist, loadMoreEnd and disabling load-more stop the listener from calling
    // fetchList(false) again.
    if (response.hasMore) {
      mAdapter.loadMoreComplete()
      mAdapter.setEnableLoadMore(true)
    } else {
      mAdapter.loadMoreEnd()
      mAdapter.setEnableLoadMore(false)
    }
    // Checked after merging, so an empty refresh shows the no-calls warning, while an empty
    // load-more page on existing rows hides it.
    if (mAdapter.data.isEmpty()) {
      warningView?.showOtherWarning(R.drawable.ic_no_following, R.string.no_calls_tips)
    } else {
      warningView?.gone()
    }
    Count.getInstance().onEvent("call_records_list_fetch_success")
  }
}
