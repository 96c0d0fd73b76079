/*
 * Loads data for a system notifications screen and publishes each result through one of three
 * LiveData fields: one for a paged notification list, one for claiming a rank reward and one for
 * translating a message. Each method follows the same path: it calls ApiRepository, publishes a
 * loading state on subscribe, publishes the data on success and hands failures to
 * MVVMErrorConsumer with the same LiveData. Each subscription is registered through add. Only the
 * notification list keeps state between calls, a page counter shared by refreshes and load-more
 * calls.
 */
package com.obnotro.pure.mvvm.msg.notifications

import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.model.ReceivedRewardResponse
import com.obnotro.pure.model.response.SystemNotificationData
import com.obnotro.pure.model.response.TranslateTextBean
import com.obnotro.pure.model.response.TranslateTextResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.mvvm.base.PageTransformer
import com.obnotro.pure.mvvm.base.Resource

class SystemNotificationsViewModel : BaseViewModel() {

    val liveData: MutableLiveData<Resource<PageResponse<SystemNotificationData>>> by lazy {
        MutableLiveData<Resource<PageResponse<SystemNotificationData>>>()
    }

    val receivedRewardLiveData: MutableLiveData<Resource<ReceivedRewardResponse>> by lazy {
        MutableLiveData<Resource<ReceivedRewardResponse>>()
    }

    val translateTextLiveData: MutableLiveData<Resource<TranslateTextResponse>> by lazy {
        MutableLiveData<Resource<TranslateTextResponse>>()
    }

    /**
     * Last page that loaded successfully, read and written only by getSystemNotifications; it
     * stays 0 until the first success.
     */
    private var mCurrentPage = 0


    fun translateText(translateTextBean: TranslateTextBean){
        val observable= ApiRepository.translateText(translateTextBean)
        // The error consumer is given a TranslateTextResponse that carries the request's msgId,
        // which the other calls here do not supply.
        add(observable.doOnSubscribe({showLoading(translateTextLiveData)})
            .subscribe({showData(translateTextLiveData,it)},MVVMErrorConsumer(translateTextLiveData, TranslateTextResponse(translateTextBean.msgId))))
    }

    fun receivedRankReward(mid:String) {
        add(ApiRepository.receivedRankReward(mid)
                .doOnSubscribe { showLoading(receivedRewardLiveData) }
                .subscribe({
                    // The response is stamped with the requested mid before it is published, so
                    // observers receive the id that was claimed.
                    it.mid = mid
                    showData(receivedRewardLiveData, it)
                }, MVVMErrorConsumer(receivedRewardLiveData)))
    }

    fun getSystemNotifications(isRefresh: Boolean = true) {
        // Refresh restarts at page 1; any other call requests the page after the last one loaded,
        // starting from 0, so the first load-more also requests page 1.
        val page = if (!isRefresh) mCurrentPage + 1 else 1
        add(ApiRepository.getSystemNotifications(page)
                .doOnSubscribe { showLoading(liveData) }
                .compose(PageTransformer.setRefresh(isRefresh))
                .subscribe({
                    // Updated only on success: if a load-more for page 3 fails, the counter stays
                    // at 2 and the next load-more asks for page 3 again.
                    mCurrentPage = page
                    showData(liveData, it)
                }, MVVMErrorConsumer(liveData))
        )
    }
}
