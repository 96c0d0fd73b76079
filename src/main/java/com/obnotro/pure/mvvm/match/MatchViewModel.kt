/*
 * Loads match host data, user info for a given aid and paged match history through ApiRepository.
 * Each request is passed to add and reports loading, data or error states into its own LiveData.
 * Only the history request keeps state between calls: mCurrentPage, the page counter.
 */
package com.obnotro.pure.mvvm.match

import androidx.lifecycle.MutableLiveData

import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.model.response.MatchHistoryResponse
import com.obnotro.pure.model.response.MatchHostResponse
import com.obnotro.pure.model.response.UserInfoResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.base.PageTransformer
import com.obnotro.pure.mvvm.base.Resource

class MatchViewModel : BaseViewModel() {

    val liveData: MutableLiveData<Resource<MatchHostResponse>> by lazy { MutableLiveData() }
    val recordLiveData: MutableLiveData<Resource<PageResponse<MatchHistoryResponse>>> by lazy { MutableLiveData() }

    val userInfoLiveData: MutableLiveData<Resource<UserInfoResponse>> by lazy { MutableLiveData() }

    /**
     * Last history page that loaded successfully; it starts at 0 and changes only in
     * getMatchRecord's success callback.
     */
    private var mCurrentPage = 0

    @CheckLogin
    fun getMatchHost() {
        // showLoading runs in doOnSubscribe, so observers get the loading state before any result
        // or error arrives.
        add(ApiRepository.getMatchHost()
                .doOnSubscribe { showLoading(liveData) }
                .subscribe({
                    showData(liveData, it)
                }, MVVMErrorConsumer(liveData)))
    }

    fun fetchUserInfo(aid: String){
        add(ApiRepository
                .fetchUserInfo(aid)
                .doOnSubscribe {showLoading(userInfoLiveData) }
                .subscribe({
                    showData(userInfoLiveData,it)
                },MVVMErrorConsumer(userInfoLiveData)))
    }

    fun getMatchRecord(isRefresh: Boolean = true){
        // Refresh always restarts at page 1; otherwise the counter moves on once the request
        // succeeds, so a first non-refresh call from the initial 0 asks for page 1.
        val page = if (isRefresh) 1 else mCurrentPage + 1
        add(ApiRepository.getMatchHistory(page)
                .doOnSubscribe { showLoading(recordLiveData) }
                .compose(PageTransformer.setRefresh(isRefresh))
                .subscribe({
                    // The counter is set only on success, so a failed load-more retries the same
                    // page: if page 2 loaded and page 3 fails, the next call asks for 3 again.
                    mCurrentPage = page
                    showData(recordLiveData,it)
                },MVVMErrorConsumer(recordLiveData)))
    }
}
