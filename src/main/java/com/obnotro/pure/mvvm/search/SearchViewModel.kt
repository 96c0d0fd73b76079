/*
 * Fetches search results one page at a time for a non-empty key and publishes the loading, data
 * and error states through a single LiveData.
 */
package com.obnotro.pure.mvvm.search

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.model.response.UserListResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.base.PageTransformer
import com.obnotro.pure.mvvm.base.Resource

class SearchViewModel : BaseViewModel() {

    /**
     * Starts at 0, so a first non-refresh call also requests page 1.
     */
    private var currentPage = 0
    val liveData by lazy {
        MutableLiveData<Resource<PageResponse<UserListResponse.SingleChatBean>>>()
    }

    fun search(isRefresh: Boolean,key:String?) {
        // A null or empty key returns without emitting anything, so liveData keeps its last state.
        if(TextUtils.isEmpty(key))
            return
        // Refresh restarts at page 1; otherwise the counter advances once the request succeeds,
        // so loads after a refresh ask for pages 2, 3 and so on.
        val page = if (isRefresh) 1 else currentPage + 1
        // Loading is shown when the request is subscribed, before any result arrives.
        add(ApiRepository.search(key, page).doOnSubscribe { showLoading(liveData) }
            .compose(PageTransformer.setRefresh(isRefresh))
            .subscribe({ t ->
                currentPage = page
                showData(liveData, t)
            },
                MVVMErrorConsumer(liveData))
        )
    }
}
