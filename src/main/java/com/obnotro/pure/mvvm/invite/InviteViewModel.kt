/*
 * Runs two independent requests, the paged invite history and code binding. Each one reports
 * loading on subscribe, then data or error, to its own LiveData. add hands each subscription to
 * the base class.
 */
package com.obnotro.pure.mvvm.invite

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.model.InviteHistoryResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageTransformer
import com.obnotro.pure.mvvm.base.Resource

class InviteViewModel : BaseViewModel() {
    /**
     * The last page loaded successfully; 0 before any load.
     */
    private var mCurrentPage = 0
    val liveData: MutableLiveData<Resource<InviteHistoryResponse>> by lazy {
        MutableLiveData<Resource<InviteHistoryResponse>>()
    }
    val bindLiveData by lazy { MutableLiveData<Resource<NoneResponse>>() }

    fun getInviteDetail(isRefresh: Boolean) {
        // Pages start at 1; a load-more asks for the page after the last one loaded.
        val page = if (isRefresh) 1 else mCurrentPage + 1
        add(ApiRepository.getInviteDetail(page)
                .doOnSubscribe { showLoading(liveData) }
                .compose(PageTransformer.setRefresh(isRefresh))
                .subscribe({
                    // The counter moves only on success, so a failed load-more asks for the same
                    // page again. After page 2, load-more asks for 3, and if that fails it stays
                    // at 2.
                    mCurrentPage = page
                    showData(liveData, it)
                }, MVVMErrorConsumer(liveData))
        )
    }

    fun bindInviteCode(code: String) {
        add(ApiRepository.bindInviteCode(code)
                .doOnSubscribe { showLoading(bindLiveData) }
                .subscribe({ showData(bindLiveData, it) }, MVVMErrorConsumer(bindLiveData))
        )
    }
}
