/*
 * Loads host review data and three host reports (income, chat, dollar) through ApiRepository and
 * publishes each as a Resource in LiveData. Each fetch registers its subscription with add, posts
 * a loading state when subscribed, then posts either the data or, through MVVMErrorConsumer, an
 * error. The three report fetches share one LiveData, so an observer sees whichever report emitted
 * last. Before a report reaches the LiveData, it is saved under its category key and requested
 * time, and stamped with that time.
 */
package com.obnotro.pure.mvvm.report

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.http.schedulers.SchedulerProvider
import com.obnotro.pure.model.response.HostIncomeResponse
import com.obnotro.pure.model.response.ReviewResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource

class HostReportViewModel : BaseViewModel() {

    /**
     * Review results have their own LiveData, kept apart from the shared report LiveData.
     */
    val reviewLiveData by lazy { MutableLiveData<Resource<ReviewResponse>>() }

    fun fetchReviewData() {
        add(ApiRepository.getReviewData()
            .doOnSubscribe { showLoading(reviewLiveData) }
            .subscribe({
                showData(reviewLiveData, it)
            }, MVVMErrorConsumer(reviewLiveData)))
    }

    fun fetchIncomeReport(time: String) {
        add(ApiRepository.getHostIncomeReport(time)
            .doOnSubscribe { showLoading(liveData) }
            .doOnNext {
                ApiRepository.save("income", time, it)
            }
            .compose(SchedulerProvider.applySchedulers())
            .subscribe({
                // The requested time is written onto the response so it travels with the data to
                // observers of the shared liveData.
                it.time = time
                showData(liveData, it)
            }, MVVMErrorConsumer(liveData)))
    }

    fun fetchChatReport(time: String) {
        add(ApiRepository.getHostChatReport(time)
            .doOnSubscribe { showLoading(liveData) }
            .doOnNext {
                ApiRepository.save("callchat", time, it)
            }
            .compose(SchedulerProvider.applySchedulers())
            .subscribe({
                it.time = time
                showData(liveData, it)
            }, MVVMErrorConsumer(liveData)))
    }

    fun fetchDollarReport(time: String) {
        add(ApiRepository.getHostDollarReport(time)
            .doOnSubscribe { showLoading(liveData) }
            .doOnNext {
                ApiRepository.save("dollar", time, it)
            }
            .compose(SchedulerProvider.applySchedulers())
            .subscribe({
                it.time = time
                showData(liveData, it)
            }, MVVMErrorConsumer(liveData)))
    }

    /**
     * Shared by all three report fetches, so overlapping calls can post loading, data or error
     * states over each other.
     */
    val liveData by lazy { MutableLiveData<Resource<HostIncomeResponse>>() }

}
