/*
 * Loads a paged list of SingleChatBean entries into one shared liveData, picking the user list for
 * hosts and the anchor list for everyone else, and sends a greeting text message whose result goes
 * to sayHiliveData. Each list keeps its own page counter, reset to 1 on refresh and incremented
 * otherwise, so the two sources page independently. Every request shows loading through its target
 * LiveData on subscribe, delivers results with showData, routes errors to MVVMErrorConsumer and
 * passes its subscription to add().
 */
package com.obnotro.pure.mvvm.main.discover

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.imlib.msg.MessageType
import com.obnotro.pure.model.SendTextBean
import com.obnotro.pure.model.response.SendMsgResponse
import com.obnotro.pure.model.response.UserListResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.base.PageTransformer
import com.obnotro.pure.mvvm.base.Resource

class UserListViewModel : BaseViewModel() {

    /**
     * Page counter for fetchAnchorList; because it starts at 0, a first non-refresh call requests
     * page 1.
     */
    private var mCurrentHostPage = 0
    private var mCurrentUserPage = 0
    /**
     * Both list paths post here, so observers receive whichever list fetchList picked, in the same
     * Resource form.
     */
    val liveData: MutableLiveData<Resource<PageResponse<UserListResponse.SingleChatBean>>> by lazy {
        MutableLiveData<Resource<PageResponse<UserListResponse.SingleChatBean>>>()
    }

    val sayHiliveData: MutableLiveData<Resource<SendMsgResponse>> by lazy {
        MutableLiveData<Resource<SendMsgResponse>>()
    }

    // Hosts browse the user list, everyone else browses the anchor list
    fun fetchList(isRefresh: Boolean, model: Int) {
        if (UserManager.isHost()) {
            fetUserList(isRefresh)
        } else {
            fetchAnchorList(isRefresh, model)
        }
    }

    private fun fetchAnchorList(isRefresh: Boolean, model: Int) {
        // The counter advances before the request is made: after a refresh (page 1), two further
        // calls request pages 2 and 3.
        mCurrentHostPage = if (isRefresh) {
            1
        } else {
            mCurrentHostPage + 1
        }

        ApiRepository.getAnchorList(model, mCurrentHostPage)
                .doOnSubscribe { showLoading(liveData) }
                .compose(PageTransformer.setRefresh(isRefresh))
                .subscribe({
                    liveData.showData(it)
                }, MVVMErrorConsumer(liveData)).add()
    }

    fun fetUserList(isRefresh: Boolean) {
        mCurrentUserPage = if (isRefresh) {
            1
        } else {
            mCurrentUserPage + 1
        }
        ApiRepository.getUserList(mCurrentUserPage)
                .doOnSubscribe { if (isRefresh) showLoading(liveData) }
                .compose(PageTransformer.setRefresh(isRefresh))
                .subscribe({
                    liveData.showData(it)
                }, MVVMErrorConsumer(liveData)).add()
    }


    @CheckLogin(userDefine = 1)
    fun sendHiMsg(aid: String, hi: String) {
        val sendTextBean = SendTextBean()
        sendTextBean.aid = aid
        sendTextBean.msgBody = hi
        sendTextBean.handle_type = 1
        sendTextBean.msgType = MessageType.MessageContentType.TEXT.getMsgContentType()
        // Seconds, not milliseconds: integer division turns 5999 ms into 5.
        sendTextBean.timestamp = System.currentTimeMillis() / 1000
        ApiRepository.sendTextMsg(sendTextBean).doOnSubscribe { showLoading(sayHiliveData) }
                .subscribe({ sayHiliveData.showData(it) },
                        MVVMErrorConsumer(sayHiliveData)).add()
    }
}
