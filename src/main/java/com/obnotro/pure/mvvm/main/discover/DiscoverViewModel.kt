/*
 * Loads banners, rank lists and anchor list config from ApiRepository and publishes each through a
 * LiveData of Resource. Every loader marks its LiveData as loading on subscribe, publishes the
 * response through showData or the error through MVVMErrorConsumer, and passes the disposable to
 * add. Rank LiveData is kept per type in a lazily filled map.
 */
package com.obnotro.pure.mvvm.main.discover

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.model.response.ListBannerResponse
import com.obnotro.pure.model.response.RankResponse
import com.obnotro.pure.model.response.UserListConfigResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource

class DiscoverViewModel : BaseViewModel(){
    val bannerLiveData :MutableLiveData<Resource<ListBannerResponse>> by lazy {
        MutableLiveData()
    }

    // Rank list live data keyed by rank type
    val rankLiveData : MutableMap<Int,MutableLiveData<Resource<RankResponse>>> by lazy {
        mutableMapOf()
    }

    val configLiveData : MutableLiveData<Resource<UserListConfigResponse>> by lazy {
        MutableLiveData()
    }

    fun getBanner(){
        var disposable = ApiRepository.getBanner().doOnSubscribe { showLoading(bannerLiveData) }
            .subscribe({ response ->
                showData(bannerLiveData, response)
        },MVVMErrorConsumer(bannerLiveData))
        add(disposable)
    }

    /**
     * Creates the LiveData on the first request for a type, so observers and getRankList share one
     * instance; for example, two calls with type 1 return the same object.
     */
    fun getRankLiveDataByType(type: Int) :MutableLiveData<Resource<RankResponse>>{
        if(!rankLiveData.containsKey(type)){
            rankLiveData.put(type, MutableLiveData())
        }
        return rankLiveData[type]!!
    }

    fun getRankList(type: Int){
        var disposable = ApiRepository.getRankList(type, "d").doOnSubscribe { showLoading(getRankLiveDataByType(type)) }
            .subscribe({ response ->
                response.type = type
                // The response is tagged with the requested type before it is published.
                showData(getRankLiveDataByType(type), response)
        },MVVMErrorConsumer(getRankLiveDataByType(type)))
        add(disposable)
    }

    fun getUserListConfig(){
        val disposable = ApiRepository.getAnchorListConfig().doOnSubscribe{
            showLoading(configLiveData)
        }.subscribe({ response ->
            showData(configLiveData, response)
        }, MVVMErrorConsumer(configLiveData))
        add(disposable)
    }
}
