/*
 * Loads the history ranking for a type and publishes its loading, data and error states through
 * one LiveData of Resource.
 */
package com.obnotro.pure.mvvm.rank.history

import androidx.lifecycle.MutableLiveData

import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.model.RankHistoryResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource

class HistoryRankViewModel : BaseViewModel() {

    val liveData: MutableLiveData<Resource<RankHistoryResponse>> by lazy {
        MutableLiveData<Resource<RankHistoryResponse>>()
    }

    /**
     * 历史榜单
     */
    fun getRankHistory(type: Int) {
        val responseObservable = ApiRepository.getRankHistory(type)
        // doOnSubscribe posts the loading state before the request runs. Success goes to showData
        // and any error goes to MVVMErrorConsumer, both into liveData, and the disposable is
        // handed to add.
        val disposable = responseObservable
            .doOnSubscribe {
                showLoading(liveData)
            }
            .subscribe({ response ->
                showData(liveData, response)
            }, MVVMErrorConsumer(liveData))
        add(disposable)
    }


}
