package com.obnotro.pure.mvvm.statement

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.model.response.StatementResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.base.PageTransformer
import com.obnotro.pure.mvvm.base.Resource

class StatementViewModel : BaseViewModel() {

    val liveData by lazy { MutableLiveData<Resource<PageResponse<StatementResponse>>>() }

    /**
     * Last loaded page; it is 0 before any load, so the first non-refresh call asks for page 1.
     */
    private var mCurrentPage = 0

    fun getMoneyDetailList(isRefresh: Boolean = false) {
        // Refresh resets to page 1, otherwise the page advances by one (3 becomes 4). The counter
        // only moves once the request succeeds.
        val page = if (!isRefresh) mCurrentPage + 1 else 1
        ApiRepository.getStatementList(page)
                .doOnSubscribe { if (isRefresh) showLoading(liveData) }
                .compose(PageTransformer.setRefresh(isRefresh))
                .subscribe({
                    mCurrentPage = page
                    showData(liveData, it)
                }, MVVMErrorConsumer(liveData))
                .let { add(it) }
    }

    /**
     * Shares mCurrentPage and liveData with getMoneyDetailList, so mixing both without a refresh
     * continues the other list's page count.
     */
    fun getDollarDetailList(isRefresh: Boolean = false) {
        val page = if (!isRefresh) mCurrentPage + 1 else 1
        ApiRepository.getDollarStatementList(page)
                .doOnSubscribe { if (isRefresh) showLoading(liveData) }
                .compose(PageTransformer.setRefresh(isRefresh))
                .subscribe({
                    mCurrentPage = page
                    showData(liveData, it)
                }, MVVMErrorConsumer(liveData))
                .let { add(it) }
    }
}
