/*
 * Drives the settings screen's server actions, where each action has its own LiveData of
 * Resource<NoneResponse> for the view to observe. Each public method builds an ApiRepository call,
 * marks its LiveData as loading when subscribed, then posts either the response or, through
 * MVVMErrorConsumer, the error to that same LiveData. Each subscription is handed to the base
 * class's add. Logout skips the network when no user is logged in.
 */
package com.obnotro.pure.mvvm.settings

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource

/**
 * 设置
 */
class SettingsViewModel : BaseViewModel() {
    /**
     * Created lazily on first access, so observers and the action methods share one instance per
     * ViewModel.
     */
    val logoutLiveData by lazy { MutableLiveData<Resource<NoneResponse>>() }
    val acceptHostLiveData by lazy { MutableLiveData<Resource<NoneResponse>>() }
    val deleteAccountLiveData by lazy { MutableLiveData<Resource<NoneResponse>>() }


    /**
     * 退出登录
     */
    fun logout() {
        // Logged-out users get an immediate success with an empty NoneResponse, so the view can
        // handle logout the same way either way.
        if (!LoginManager.getInstance().isLogin()) {
            showData(logoutLiveData, NoneResponse())
            return
        }

        add(
            ApiRepository
                .logout()
                .doOnSubscribe { showLoading(logoutLiveData) }
                .subscribe(
                    { response -> showData(logoutLiveData, response) },
                    MVVMErrorConsumer(logoutLiveData)
                )
        )
    }

    /**
     *开关是否接听电话
     */
    fun switchAccept(isCheck: Boolean) {
        // The API takes an integer flag: a checked switch sends 1, unchecked sends 0.
        add(
            ApiRepository
                .acceptHostCall(if (isCheck) 1 else 0)
                .doOnSubscribe { showLoading(acceptHostLiveData) }
                .subscribe(
                    { response -> showData(acceptHostLiveData, response) },
                    MVVMErrorConsumer(acceptHostLiveData)
                )
        )

    }
    /**
     * 删除账号
     */
    fun deleteAccount(){
        // No login check here, unlike logout.
        add(
            ApiRepository
                .deleteAccount()
                .doOnSubscribe { showLoading(deleteAccountLiveData) }
                .subscribe(
                    { response -> showData(deleteAccountLiveData, response) },
                    MVVMErrorConsumer(deleteAccountLiveData)
                )
        )
    }

}
