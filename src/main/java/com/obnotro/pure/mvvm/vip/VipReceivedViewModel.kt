/*
 * Fetches the current user's profile with ApiRepository.fetchMyInfo and posts loading, data or
 * error states into liveData, passing the subscription to the base view model's add.
 */
package com.obnotro.pure.mvvm.vip

import androidx.lifecycle.MutableLiveData

import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.model.response.PersonalInfoResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource

class VipReceivedViewModel : BaseViewModel() {
    val liveData by lazy { MutableLiveData<Resource<PersonalInfoResponse>>() }

    fun fetchUserInfo() {
        val disposable = ApiRepository.fetchMyInfo()
            .doOnSubscribe {
                showLoading(liveData)
            }.subscribe( {
                showData(liveData, it)
            }, MVVMErrorConsumer(liveData) )
        add(disposable)
    }
}
