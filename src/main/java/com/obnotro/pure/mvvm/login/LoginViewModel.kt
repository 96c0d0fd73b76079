/*
 * Sends the login request and reports it on liveData: loading on subscribe, then the response or
 * the error through MVVMErrorConsumer.
 */
package com.obnotro.pure.mvvm.login

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.model.LoginInfo
import com.obnotro.pure.model.LoginResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource

class LoginViewModel : BaseViewModel() {

    /**
     * Created on first access, which is LoginActivity's observer in fetchData.
     */
    val liveData by lazy { MutableLiveData<Resource<LoginResponse>>() }

    /**
     * POST /user/login; the device id goes with the common parameters.
     */
    fun login(loginInfo: LoginInfo) {
        add(ApiRepository.login(loginInfo)
                .doOnSubscribe { showLoading(liveData) }
                .subscribe({
                    showData(liveData, it)
                }, MVVMErrorConsumer(liveData)))
    }
}
