/*
 * Loads the message list ten items per page and pushes loading, data and error states into one
 * LiveData; a refresh requests page 1, while a load-more asks for the page after the last one that
 * loaded successfully.
 */
package com.obnotro.pure.mvvm.msg.customer

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.model.response.MessageResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource

class CustomerCareMessageViewModel : BaseViewModel() {

    val msgListLiveData by lazy { MutableLiveData<Resource<MessageResponse>>() }

    private var mCurrentPage = 0

    @CheckLogin
    fun fetchList(isRefresh: Boolean = true) {
        val page = if (isRefresh) 1 else mCurrentPage + 1
        val disposable = ApiRepository.getMessageList(page, 10).doOnSubscribe {
            showLoading(msgListLiveData)
        }.subscribe(
            {
                (it as MessageResponse).isRefresh = isRefresh
                // The page counter moves only on success, so a failed load-more asks for the same
                // page again next time.
                mCurrentPage = page
                showData(msgListLiveData, it)
            }, MVVMErrorConsumer(msgListLiveData)
        )
        add(disposable)
    }

}
