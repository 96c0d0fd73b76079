/*
 * Loads the global configuration and the splash-page configuration from ApiRepository and
 * publishes each as a Resource in its own lazily created LiveData. Each fetch marks its LiveData
 * as loading on subscription, posts the result on success, and sends errors to an
 * MVVMErrorConsumer for the same LiveData. Each subscription goes through add.
 */
package com.obnotro.pure.mvvm.splash

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.model.response.GlobalConfigResponse
import com.obnotro.pure.model.response.SplashConfigResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource
import java.util.concurrent.TimeUnit

class SplashViewModel : BaseViewModel() {

    val liveData by lazy { MutableLiveData<Resource<GlobalConfigResponse>>() }

    //获取配置文件
    val splashLiveData by lazy { MutableLiveData<Resource<SplashConfigResponse>>() }

    /**
     *获取全局配置
     */
    fun fetGlobalConfig() {
        // If no result arrives within five seconds, RxJava's timeout emits a TimeoutException,
        // which reaches the error consumer.
        add(ApiRepository.getGlobalConfig()
                .timeout(5, TimeUnit.SECONDS)//超时时间
                .doOnSubscribe { showLoading(liveData) }
                .subscribe({
                    showData(liveData, it)
                }, MVVMErrorConsumer(liveData)))
    }

    //获取开始页配置
    fun getSplashConfig() {
        add(ApiRepository.getSplashConfig()
                .doOnSubscribe { showLoading(splashLiveData) }
                .subscribe({
                    showData(splashLiveData, it)
                }, MVVMErrorConsumer(splashLiveData)))
    }

}
