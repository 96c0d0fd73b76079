/*
 * Loads a lucky wheel's configuration and starts a spin, publishing each as a Resource in its own
 * LiveData stream. Each method subscribes to an ApiRepository call, marks its stream loading when
 * the subscription starts, then posts the response or routes the error to an MVVMErrorConsumer
 * bound to that same stream.
 */
package com.obnotro.pure.mvvm.luckyspin

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.model.response.LuckyWheelResponse
import com.obnotro.pure.model.response.WheelConfigResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource

class LuckyWheelViewModel : BaseViewModel() {

    /**
     * Created on first access, so observers and the request methods share one instance for the
     * view model's life.
     */
    val liveData by lazy {
        MutableLiveData<Resource<WheelConfigResponse>>()
    }
    val mLuckyResultLiveData by lazy {
        MutableLiveData<Resource<LuckyWheelResponse>>()
    }

    /**
     * 获取转盘配置信息
     * */
    fun getLuckyWheelOptions() {
        add(ApiRepository.getLuckyWheelOptions().doOnSubscribe {
            // Runs at subscription, so observers see loading before any data or error arrives on
            // the same stream.
            showLoading(liveData)
        }.subscribe(
            {
                showData(liveData, it)
            }, MVVMErrorConsumer(liveData)
        ))
    }

    /**
     * 开始转动转盘
     * */
    fun startLuckyWheel() {
        // The subscription goes through add from BaseViewModel, like the configuration request.
        add(ApiRepository.startLuckyWheel()
            .doOnSubscribe { showLoading(mLuckyResultLiveData) }
            .subscribe({
                showData(mLuckyResultLiveData, it)
            }, MVVMErrorConsumer(mLuckyResultLiveData)))
    }

}
