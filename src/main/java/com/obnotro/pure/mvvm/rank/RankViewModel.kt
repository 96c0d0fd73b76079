/*
 * Holds three LiveData streams that a ranking screen observes and fills them from ApiRepository
 * calls: a ranking list, a change to the caller's anonymous flag, and a greeting text message.
 * Each request is subscribed once. It reports its data or error into its own stream through the
 * BaseViewModel helpers, and the anonymous and greeting requests also report loading first. Each
 * resulting Disposable is handed to add.
 */
package com.obnotro.pure.mvvm.rank

import androidx.lifecycle.MutableLiveData

import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.imlib.msg.MessageType
import com.obnotro.pure.model.SendTextBean
import com.obnotro.pure.model.response.RankResponse
import com.obnotro.pure.model.response.SendMsgResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource

class RankViewModel : BaseViewModel() {
    /**
     * Created lazily on first access, after which every request and observer uses that one
     * instance.
     */
    val liveData by lazy { MutableLiveData<Resource<RankResponse>>() }
    val sayHiLiveData by lazy { MutableLiveData<Resource<SendMsgResponse>>() }
    val anonymousLiveData by lazy { MutableLiveData<Resource<RankResponse.RankBean>>() }

    /**
     * 匿名请求
     */
    fun anonymous(bean: RankResponse.RankBean) {
        val disposable = ApiRepository.anonymous(bean.isAnonymous).doOnSubscribe {
            showLoading(anonymousLiveData)
        }.subscribe({
            // Publishes the caller's bean rather than the server reply, so observers receive the
            // same item whose isAnonymous value was sent.
            showData(anonymousLiveData, bean)
        }, MVVMErrorConsumer(anonymousLiveData))
        add(disposable)
    }

    /**
     * 获取榜单列表
     */
    fun getRankList(type: Int, pos: String) {
        // There is no doOnSubscribe here, unlike the other two requests, so liveData gets no
        // loading state before the result or error arrives.
        val disposable = ApiRepository.getRankList(type, pos).subscribe({
            showData(liveData, it)
        }, MVVMErrorConsumer(liveData))
        add(disposable)
    }

    @CheckLogin(userDefine = 1)
    fun sendHi(aid: String, hi: String) {
        val data = SendTextBean()
        data.aid = aid
        data.msgBody = hi
        data.handle_type = 1
        data.msgType = MessageType.MessageContentType.TEXT.msgContentType
        // Timestamp in whole seconds, truncated by integer division; for example, 12345678 ms
        // becomes 12345.
        data.timestamp = System.currentTimeMillis() / 1000
        val disposable = ApiRepository.sendTextMsg(data).doOnSubscribe {
            showLoading(sayHiLiveData)
        }.subscribe({
            showData(sayHiLiveData, it)
        }, MVVMErrorConsumer(sayHiLiveData))
        add(disposable)
    }
}
