/*
 * Handles the network side of the message tab. Each call subscribes to an ApiRepository request
 * and posts its result into its own lazily created LiveData, or into that LiveData through
 * MVVMErrorConsumer on failure. Each subscription is passed to add, so the base view model holds
 * every request's disposable. Only fetchList keeps state: mCurrentPage, the last page that loaded.
 */
package com.obnotro.pure.mvvm.msg

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.model.MessageUnread
import com.obnotro.pure.model.response.MessageResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource

class MessageViewModel : BaseViewModel() {

    val msgListLiveData by lazy { MutableLiveData<Resource<MessageResponse>>() }

    val unreadLiveData by lazy { MutableLiveData<Resource<MessageUnread>>() }

    val removeLiveData by lazy { MutableLiveData<Resource<NoneResponse>>() }

    val topLiveData by lazy { MutableLiveData<Resource<NoneResponse>>() }

    /**
     * Updated only on success, so a failed load-more asks for the same page again. For example,
     * after page 3 loads, load-more asks for 4; if that fails the next try asks for 4 again.
     */
    private var mCurrentPage = 0

    @CheckLogin
    fun fetchList(isRefresh: Boolean = true) {
        // Refresh restarts at page 1; load-more asks for the next page.
        val page = if (isRefresh) 1 else mCurrentPage + 1
        // Loading is posted when the request is subscribed, so the spinner starts with the request
        // itself.
        val disposable = ApiRepository.getMessageList(page).doOnSubscribe {
            showLoading(msgListLiveData)
        }.subscribe({
            // The response carries the mode it was asked with, so the fragment knows whether to
            // replace or append.
            it.isRefresh = isRefresh
            mCurrentPage = page
            showData(msgListLiveData, it)
        }, MVVMErrorConsumer(msgListLiveData))
        add(disposable)
    }

    @CheckLogin
    fun getUnread() {
        val disposable = ApiRepository.getUnread()
            .subscribe({ showData(unreadLiveData, it) }, MVVMErrorConsumer(unreadLiveData))
        add(disposable)
    }

    /**
     * The counts are fetched again once the server has cleared this conversation.
     */
    fun clearUnread(aid: String) {
        val disposable = ApiRepository.clearUnread(aid)
            .subscribe({ getUnread() }, MVVMErrorConsumer(unreadLiveData))
        add(disposable)
    }

    fun removeMessage(aids: MutableList<String>) {
        val disposable = ApiRepository.removeMessage(1, aids)
            .subscribe({ showData(removeLiveData, it) }, MVVMErrorConsumer(removeLiveData))
        add(disposable)
    }

    /**
     * type 1 pins the conversation, 0 unpins it.
     */
    fun topMessage(aid: String, type: Int) {
        // The pin result carries no data; the observer reloads the list.
        val disposable = ApiRepository.topMessage(aid, type)
            .subscribe({ showData(topLiveData, it) }, MVVMErrorConsumer(topLiveData))
        add(disposable)
    }
}
