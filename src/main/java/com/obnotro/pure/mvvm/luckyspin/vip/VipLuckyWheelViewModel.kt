/*
 * Does the same job as the regular wheel view model, but for the VIP wheel: it calls the VIP
 * repository endpoints and carries a VipLuckyWheelResponse as the spin result. Configuration and
 * spin each use their own lazily created stream, which moves to loading when its request
 * subscribes and then to data or error.
 */
package com.obnotro.pure.mvvm.luckyspin.vip

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.model.response.VipLuckyWheelResponse
import com.obnotro.pure.model.response.WheelConfigResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource

class VipLuckyWheelViewModel : BaseViewModel() {
    val liveData by lazy {
        MutableLiveData<Resource<WheelConfigResponse>>()
    }
    /**
     * Kept apart from liveData, so a spin's loading or error state never replaces the loaded
     * configuration.
     */
    val mLuckyResultLiveData by lazy {
        MutableLiveData<Resource<VipLuckyWheelResponse>>()
    }

    //获取转盘配置信息
    fun getLuckyWheelOptions() {
        add(ApiRepository.getVipLuckyWheelOptions().doOnSubscribe {
            showLoading(liveData)
        }.subscribe(
            {
                showData(liveData, it)
            }, MVVMErrorConsumer(liveData)
        ))
    }

    //开始转动转盘
    fun startLuckyWheel() {
        // Repeated calls each start a new request, and each one resets this stream to loading.
        add(ApiRepository.startVipLuckyWheel()
            .doOnSubscribe { showLoading(mLuckyResultLiveData) }
            .subscribe({
                showData(mLuckyResultLiveData, it)
            }, MVVMErrorConsumer(mLuckyResultLiveData)))
    }
}
