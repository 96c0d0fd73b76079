/*
 * Sends a CommentsData update through ApiRepository and reports its progress as Resource states on
 * one lazily created LiveData.
 */
package com.obnotro.pure.mvvm.home.comments

import androidx.lifecycle.MutableLiveData

import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.model.CommentsData
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource

class CommentsDialogViewModel : BaseViewModel() {

    val liveData by lazy { MutableLiveData<Resource<NoneResponse>>() }

    fun updateComments(data: CommentsData) {
        // The subscription goes to add(), and loading is posted on subscribe, so observers see it
        // before any data or error.
        add(ApiRepository.updateComments(data)
            .doOnSubscribe { showLoading(liveData) }
            .subscribe({
                showData(liveData, it)
            }, MVVMErrorConsumer(liveData)))
    }
}
