/*
 * Loads the call history page by page for CallHistoryActivity, publishing loading, data and errors
 * through liveData, which the activity observes.
 */
package com.obnotro.pure.mvvm.calls.history

import androidx.lifecycle.MutableLiveData

import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.model.response.CallHistoryResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.base.PageTransformer
import com.obnotro.pure.mvvm.base.Resource

/**
 * 通话记录
 */
class CallHistoryViewModel : BaseViewModel() {

  val liveData:MutableLiveData<Resource<PageResponse<CallHistoryResponse>>> by lazy { MutableLiveData<Resource<PageResponse<CallHistoryResponse>>>() }

  private var mCurrentPage = 0

  /**
   * Defaults to a refresh, so calls with no argument, such as the activity's refresh, resume and
   * first load, get page 1.
   */
  fun fetchList(isRefresh: Boolean = true) {
    val page = if (isRefresh) 1 else mCurrentPage + 1
    // Load-more uses the page after the last successful one, since mCurrentPage is set only on
    // success; after page 2 it asks for 3, and after a failure it asks again for the same page.
    val disposable = ApiRepository.getCallHistoryList(page)
        .doOnSubscribe { showLoading(liveData) }
        .compose(PageTransformer.setRefresh(isRefresh))
        .subscribe({ response ->
           mCurrentPage = page
           showData(liveData, response)
        }, MVVMErrorConsumer(liveData))
    add(disposable)
  }


}
