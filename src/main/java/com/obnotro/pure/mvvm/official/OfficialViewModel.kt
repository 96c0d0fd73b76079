/*
 * Loads the official list one page at a time: fetchList asks ApiRepository for page 1 on a refresh
 * or the page after the last one loaded otherwise. It marks the result as a refresh or an append
 * through PageTransformer and publishes loading, data or error states to liveData.
 */
package com.obnotro.pure.mvvm.official

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.model.response.OfficialResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.base.PageTransformer
import com.obnotro.pure.mvvm.base.Resource

class OfficialViewModel : BaseViewModel() {
    /**
     * Last page that loaded successfully: after a refresh it is 1, so the next load-more asks for
     * page 2. A failed request leaves it unchanged, so the retry asks for the same page.
     */
    private var mCurrentPage = 0
    val liveData: MutableLiveData<Resource<PageResponse<OfficialResponse>>> by lazy {
        MutableLiveData<Resource<PageResponse<OfficialResponse>>>()
    }

    fun fetchList(isRefresh: Boolean = true) {
        val page = if (isRefresh) 1 else mCurrentPage + 1
        add(ApiRepository.getOfficialList(page)
                .doOnSubscribe { showLoading(liveData) }
                .compose(PageTransformer.setRefresh(isRefresh))
                .subscribe({
                    mCurrentPage = page
                    showData(liveData, it)
                }, MVVMErrorConsumer(liveData))
        )
    }
}
