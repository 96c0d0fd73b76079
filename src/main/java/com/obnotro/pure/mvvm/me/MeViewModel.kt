/*
 * Loads the user's profile and custom id from ApiRepository and publishes each result, as a
 * Resource, into its own LiveData.
 */
package com.obnotro.pure.mvvm.me

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.model.response.CustomIdResponse
import com.obnotro.pure.model.response.PersonalInfoResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource

class MeViewModel : BaseViewModel() {

    /**
     * Created on first access; each fetch reuses this instance.
     */
    val meLiveData by lazy { MutableLiveData<Resource<PersonalInfoResponse>>() }

    val customIdLiveData by lazy { MutableLiveData<Resource<CustomIdResponse>>() }

    @CheckLogin
    fun fetchUserInfo() {
        // Loading is posted at subscription; errors reach the same LiveData through
        // MVVMErrorConsumer.
        val disposable = ApiRepository.fetchMyInfo()
            .doOnSubscribe { showLoading(meLiveData) }
            .subscribe({

                showData(meLiveData, it)

            }, MVVMErrorConsumer(meLiveData))
        add(disposable)
    }

    @CheckLogin
    fun getCustomId() {
        // No loading state is posted here, only data or error.
        val disposable = ApiRepository.getCustomId()
            .subscribe({

                showData(customIdLiveData, it)

            }, MVVMErrorConsumer(customIdLiveData))
        add(disposable)
    }
}
