/*
 * Holds the daily task screen's network state in three LiveData streams: the task page, the dollar
 * task wrapper, and the result of a claim. Each call subscribes to an ApiRepository request, posts
 * a loading state when the subscription starts, then posts either the data or an error through
 * MVVMErrorConsumer. Every subscription is passed to add.
 */
package com.obnotro.pure.mvvm.daily

import androidx.lifecycle.MutableLiveData

import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.model.response.DailyRewardResponse
import com.obnotro.pure.model.response.DailyRewardResponseWrap
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.base.Resource

class DailyRewardViewModel : BaseViewModel() {
    /**
     * Created lazily on first access, so an observer and the fetch methods share one instance.
     */
    val liveData by lazy { MutableLiveData<Resource<PageResponse<DailyRewardResponse>>>() }
    val dollarLiveData by lazy { MutableLiveData<Resource<DailyRewardResponseWrap>>() }
    val resultLiveData by lazy { MutableLiveData<Resource<NoneResponse>>() }

    fun getDailyReward() {
        // Loading is set in doOnSubscribe, so it reaches observers before any response or error.
        add(
                ApiRepository.getDailyTask()
                        .doOnSubscribe { showLoading(liveData) }
                        .subscribe({
                            showData(liveData, it)
                        }, MVVMErrorConsumer(liveData))
        )

    }

    fun getDailyDollarReward() {
        add(
                ApiRepository.getDailyDollarTask()
                        .doOnSubscribe { showLoading(dollarLiveData) }
                        .subscribe({
                            showData(dollarLiveData, it)
                        }, MVVMErrorConsumer(dollarLiveData))
        )
    }

    /**
     * Both claim methods write to the same resultLiveData, so its observers see outcomes from
     * either call in the order they arrive.
     */
    fun receiveDailyDollarReward(type: Int) {
        add(
                ApiRepository.receivedDailyDollarReward(type)
                        .doOnSubscribe { showLoading(resultLiveData) }
                        .subscribe({
                            showData(resultLiveData, it)
                        }, MVVMErrorConsumer(resultLiveData))
        )
    }


    fun receiveDailyReward(type: Int) {
        add(
                ApiRepository.receivedDailyReward(type)
                        .doOnSubscribe { showLoading(resultLiveData) }
                        .subscribe({
                            showData(resultLiveData, it)
                        }, MVVMErrorConsumer(resultLiveData))
        )
    }
}
