/*
 * Loads the blocked-user list page by page, publishing loading, data and errors through liveData
 * and registering each request with add.
 */
package com.obnotro.pure.mvvm.block

import androidx.lifecycle.MutableLiveData

import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.model.response.BlockUserResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.base.PageTransformer
import com.obnotro.pure.mvvm.base.Resource

class BlackListViewModel : BaseViewModel() {

    val liveData:MutableLiveData<Resource<PageResponse<BlockUserResponse>>> by lazy { MutableLiveData<Resource<PageResponse<BlockUserResponse>>>() }

    private var mCurrentPage = 0

    fun fetchList(isRefresh: Boolean) {
        // Refresh asks for page 1; load-more asks for the page after the last success, e.g. 3
        // after page 2; the counter changes only on success, so a failed page is asked for again.
        val page = if (isRefresh) 1 else mCurrentPage + 1
        val disposable = ApiRepository.getBlackList(page)
                .doOnSubscribe { showLoading(liveData) }
                .compose(PageTransformer.setRefresh(isRefresh))
                .subscribe({ response ->
                    mCurrentPage = page
                    showData(liveData, response)
                }, MVVMErrorConsumer(liveData))
        add(disposable)
    }
}
