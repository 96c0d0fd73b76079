/*
 * Backs the photo screen with two LiveData streams: infoLiveData carries the photo info from
 * getInfo, and liveData carries the unlock result from unlockPhoto.
 */
package com.obnotro.pure.mvvm.photo

import androidx.lifecycle.MutableLiveData

import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.model.BannerListBean
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource

class PhotoViewModel : BaseViewModel() {

    val liveData by lazy {
        MutableLiveData<Resource<NoneResponse>>()
    }
    val infoLiveData by lazy {
        MutableLiveData<Resource<BannerListBean>>()
    }

    fun unlockPhoto(id: String) {
        // Each request marks its own stream as loading on subscribe, then posts the response or
        // the error into that same stream, never the other one.
        add(ApiRepository.unlockPhoto(id).doOnSubscribe {
            showLoading(liveData)
        }.subscribe({
            showData(liveData, it)
        }, MVVMErrorConsumer(liveData)))
    }

    fun getInfo(mId: String) {
        add(ApiRepository.getBannerInfo(mId).doOnSubscribe {
            showLoading(infoLiveData)
        }.subscribe({
            showData(infoLiveData, it)
        }, MVVMErrorConsumer(infoLiveData)))
    }

}
