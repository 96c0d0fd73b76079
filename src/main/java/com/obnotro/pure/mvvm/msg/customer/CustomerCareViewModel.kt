/*
 * Runs a customer-care chat screen. It loads paged chat history, sends text messages, translates
 * text, uploads pictures and videos and then posts them as chat messages, and checks Google Play
 * purchases with the server. Each operation writes its loading, data or error state into its own
 * LiveData of Resource, and each RxJava subscription is handed to add. An upload goes from
 * UploadUtil to a transfer observer kept in mObservers; its listener waits for COMPLETED, builds a
 * bucket/key string and passes it to sendTextMsg. For billing, this class listens to
 * BillingRepository: a successful consume leads to purchaseVerify, which posts the purchase to the
 * server.
 */
package com.obnotro.pure.mvvm.msg.customer

import androidx.lifecycle.MutableLiveData
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.billing.billingrepo.BillingRepository
import com.obnotro.pure.billing.billingrepo.BillingStatusListener
import com.obnotro.pure.billing.billingrepo.localdb.AugmentedSkuDetails
import com.obnotro.pure.core.App
import com.obnotro.pure.http.callback.Convert
import com.obnotro.pure.http.exception.ExceptionHandle
import com.obnotro.pure.http.exception.ResponseThrowable
import com.obnotro.pure.imlib.msg.MessageType
import com.obnotro.pure.model.GPPurchase
import com.obnotro.pure.model.PayResult
import com.obnotro.pure.model.SendTextBean
import com.obnotro.pure.model.UploadVideoResponse
import com.obnotro.pure.model.response.ChatHistoryResponse
import com.obnotro.pure.model.response.TranslateTextBean
import com.obnotro.pure.model.response.TranslateTextResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.PageTransformer
import com.obnotro.pure.mvvm.base.Resource
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.UploadUtil
import java.io.File

class CustomerCareViewModel : BaseViewModel(), BillingStatusListener {

    /**
     * Number of the last history page that loaded successfully; 0 until the first success.
     */
    private var mCurrentPage = 0

    /**
     * Holds every transfer observer started by uploadVideo or sendPicMsg; onCleared walks this
     * list, and nothing removes entries from it.
     */
    private val mObservers = ArrayList<TransferObserver>()

    val chatHistoryLiveData: MutableLiveData<Resource<ChatHistoryResponse>> by lazy { MutableLiveData() }
    val sendMsgLiveData: MutableLiveData<Resource<SendTextBean>> by lazy { MutableLiveData() }

    val uploadVideoLiveData: MutableLiveData<Resource<UploadVideoResponse>> by lazy { MutableLiveData() }
    val translateTextLiveData: MutableLiveData<Resource<TranslateTextResponse>> by lazy { MutableLiveData() }
    private val repository: BillingRepository by lazy {
        BillingRepository.getInstance(App.instance)
    }
    val payResultLiveData: MutableLiveData<Resource<PayResult>> by lazy { MutableLiveData() }
    val billingResultLiveData: MutableLiveData<Resource<BillingResult>> by lazy { MutableLiveData() }

    /**
     * Runs once per view model: registers this object as the billing listener, then starts the
     * repository's data source.
     */
    init {
        repository.setBillingStatusListener(this)
        // Base64-encoded Google Play licensing public key
        repository.startDataSource("YOUR_BASE64_LICENSE_KEY")
    }
    /**
     * Refresh asks for page 1; otherwise it asks for mCurrentPage + 1, so after pages 1 and 2 have
     * loaded, a load-more requests page 3. Each request asks for 10 items and passes an empty
     * string as the second argument.
     */
    @CheckLogin
    fun getChatHistoryList(isRefresh: Boolean) {
        val page = if (isRefresh) 1 else mCurrentPage + 1
        val observable = ApiRepository.getChatHistoryList(page, "", 10)
        val disposable = observable
            .doOnSubscribe {
                showLoading(chatHistoryLiveData)
            }
            .compose(PageTransformer.setRefresh(isRefresh)).subscribe(
                {
                    // The page counter moves only on success, so a failed load-more asks for the
                    // same page again next time.
                    mCurrentPage = page
                    showData(chatHistoryLiveData, it)
                },
                MVVMErrorConsumer(chatHistoryLiveData)
            )

        add(disposable)
    }

    /**
     * Cancels each upload by its transfer id and detaches its listener, so a transfer that
     * finishes later neither updates LiveData nor sends a chat message.
     */
    override fun onCleared() {
        super.onCleared()
        for (observer in mObservers) {
            UploadUtil.cancel(observer.id)
            observer.cleanTransferListener()
        }
    }

    /**
     * On failure, the error state carries a TranslateTextResponse built from the request's msgId,
     * which ties the error to the message that was being translated.
     */
    fun translateText(translateTextBean: TranslateTextBean) {
        val observable = ApiRepository.translateText(translateTextBean)
        val disposable = observable
            .doOnSubscribe {
                showLoading(translateTextLiveData)
            }
            .subscribe(
                {
                    showData(translateTextLiveData, it)
                },
                MVVMErrorConsumer(
                    translateTextLiveData,
                    TranslateTextResponse(translateTextBean.msgId)
                )
            )

        add(disposable)
    }

    /**
     * If UploadUtil returns no observer, nothing is tracked and no LiveData is updated.
     */
    fun uploadVideo(file: String, time: Long, aid: String) {
        val observer = UploadUtil.uploadVideo(File(file))
        if (observer != null) {
            mObservers.add(observer)
            observer.setTransferListener(object : TransferListener {
                override fun onStateChanged(id: Int, state: TransferState) {
                    // Ignores callbacks whose id is not this observer's transfer.
                    if (id != observer.id) {
                        return
                    }

                    when (state) {
                        // Progress states are keyed by the transfer id, but the completion state
                        // below is keyed by the caller's time.
                        TransferState.IN_PROGRESS -> {
                            showData(uploadVideoLiveData, UploadVideoResponse(id, 1))
                        }
                        TransferState.COMPLETED -> {
                            // For bucket "b" and key "v/1.mp4" this gives "b/v/1.mp4"; that string
                            // becomes the message body as it is.
                            var url = "${observer.bucket}/${observer.key}"
                            L.e("  = $url")
                            showData(
                                uploadVideoLiveData,
                                UploadVideoResponse(time, url, 3)
                            )

                            // The video message is sent only after the upload has finished.
                            sendVideoMsg(url, time, aid)
                        }
                        TransferState.FAILED -> {
                            showError(uploadVideoLiveData, ExceptionHandle.createApiException(1304))
                        }
                        TransferState.CANCELED -> {
                            showError(uploadVideoLiveData, ExceptionHandle.createApiException(1305))
                        }
                        else -> {
                            L.d("upload", state.toString())
                        }
                    }
                }

                override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                    // Used only for logging; if bytesTotal is 0, the percentage becomes NaN or
                    // Infinity.
                    L.d("id=$id ${bytesCurrent * 100.0 / bytesTotal}%")
                }

                // The error state carries a response built from time alone.
                override fun onError(id: Int, ex: Exception) {
                    showError(
                        uploadVideoLiveData, UploadVideoResponse(time),
                        ExceptionHandle.createApiException(1304)
                    )
                    L.e("upload video error ex=$ex")
                }
            })
        }
    }

    /**
     * Wraps the uploaded URL in a VIDEO-type message, reusing the upload's time as the message
     * timestamp.
     */
    private fun sendVideoMsg(videoUrl: String, time: Long, aid: String) {
        val sendTextBean = SendTextBean().apply {
            msgBody = videoUrl
            msgType = MessageType.MessageContentType.VIDEO.msgContentType
            this.aid = aid
            timestamp = time
        }

        sendTextMsg(sendTextBean)
    }

    /**
     * On success, the server's mid is written into the caller's own SendTextBean, which is then
     * published. On failure, that same bean goes out with the error, so the sender can be matched
     * either way.
     */
    fun sendTextMsg(data: SendTextBean) {
        L.json("SendMsg-POST", Convert.toJson(data))
        val observable = ApiRepository.sendTextMsg(data)
        val disposable = observable
            .doOnSubscribe {
                showLoading(sendMsgLiveData)
            }
            .subscribe(
                {
                    data.apply { mid = it.mid }
                    showData(sendMsgLiveData, data)
                },
                MVVMErrorConsumer(sendMsgLiveData, data)
            )

        add(disposable)
    }

    /**
     * Works like uploadVideo, but reacts only to COMPLETED and posts an IMAGE message. Its states
     * go to uploadVideoLiveData as well, and it reports no progress.
     */
    fun sendPicMsg(mTempFile: File, time: Long, mOtherUid: String) {
        val observer = UploadUtil.uploadChatPic(mTempFile)
        if (observer != null) {
            mObservers.add(observer)
            observer.setTransferListener(object : TransferListener {
                override fun onStateChanged(id: Int, state: TransferState) {
                    if (id != observer.id) {
                        return
                    }

                    when (state) {
                        TransferState.COMPLETED -> {
                            var url = "${observer.bucket}/${observer.key}"
                            showData(
                                uploadVideoLiveData,
                                UploadVideoResponse(time, url, 3)
                            )
                            val sendTextBean = SendTextBean().apply {
                                msgBody = url
                                msgType = MessageType.MessageContentType.IMAGE.msgContentType
                                aid = mOtherUid
                                timestamp = time
                            }
                            sendTextMsg(sendTextBean)
                        }
                        else -> {
                        }
                    }
                }

                override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {}

                override fun onError(id: Int, ex: Exception) {
                    showError(
                        uploadVideoLiveData, UploadVideoResponse(time),
                        ExceptionHandle.createApiException(1304)
                    )
                }
            })
        }
    }

    /**
     * Returns null when the repository has no cached details for that sku.
     */
    fun getSkuDetail(sku: String): AugmentedSkuDetails? {
        return if (repository.cachedSkuDetails.containsKey(sku))
            repository.cachedSkuDetails[sku]
        else null
    }

    /**
     * Only the first sku is used; a purchase with no skus is sent with an empty sku string.
     * Currency and price are filled only when cached details exist. The price is priceAmount
     * divided by one million, so 4990000 becomes "4.99".
     */
    private fun createPurchaseRequest(purchase: Purchase): GPPurchase {
        val gpPurchase: GPPurchase = if (purchase.skus.size > 0) {
            GPPurchase(
                purchase.skus[0],
                purchase.packageName,
                purchase.purchaseTime,
                purchase.purchaseToken
            )
        } else {
            GPPurchase("", purchase.packageName, purchase.purchaseTime, purchase.purchaseToken)
        }
        if (purchase.skus.size > 0) {
            getSkuDetail(purchase.skus[0])?.let {
                gpPurchase.currency = it.currency
                gpPurchase.price = (it.priceAmount / 1000000.0).toString()
            }
        }
        return gpPurchase
    }

    /**
     * Counts the attempt, then posts the request with payResultLiveData showing loading. On
     * success it counts, drops the local purchase and publishes a PayResult built from the server
     * fields; first_charge equal to 1 becomes true.
     */
    private fun purchaseVerify(purchase: Purchase) {
        Count.getInstance().onEvent("gp_purchase_verify")
        val request = createPurchaseRequest(purchase)
        val d = ApiRepository.verify(request).doOnSubscribe {
            // 启动订单验证
            showLoading(payResultLiveData)
        }.subscribe({
            Count.getInstance().onEvent("gp_purchase_verify_success")
            // 验证成功
            deleteLocalPurchase(purchase)
            showData(
                payResultLiveData,
                PayResult(it.first_charge == 1, it.currency, it.price, it.fbPrice, it.gold)
            )
        }, object :
            MVVMErrorConsumer<PayResult>(payResultLiveData) {
            override fun onError(throwable: ResponseThrowable) {
                // 验证失败
                Count.getInstance().onEvent("gp_purchase_verify_failed")
                // Codes 90 and 1400 both drop the local purchase before the error is reported; any
                // other code keeps it.
                if (throwable.code == 90) {
                    // 删除本地有问题订单
                    deleteLocalPurchase(purchase)
                } else if (throwable.code == 1400) {
                    deleteLocalPurchase(purchase)
                }
                // Publishes the error to payResultLiveData after any deletion.
                super.onError(throwable)
            }
        })
        add(d)
    }

    /**
     * Delegates to the repository's disburseConsumableEntitlements with the same purchase.
     */
    fun deleteLocalPurchase(purchase: Purchase) {
        repository.disburseConsumableEntitlements(purchase)
    }

    /**
     * Billing errors are published as a data state, not an error state, so observers read the
     * BillingResult directly.
     */
    override fun onBillingError(billingResult: BillingResult) {
        super.onBillingError(billingResult)
        showData(billingResultLiveData, billingResult)
    }

    /**
     * Verification starts only after the repository reports a successful consume.
     */
    override fun onConsumeSuccess(purchase: Purchase) {
        super.onConsumeSuccess(purchase)
        Count.getInstance().onEvent("gp_consume_success")
        purchaseVerify(purchase)
    }

    /**
     * A size of 0 leaves payResultLiveData untouched; any found purchase switches it to loading.
     */
    override fun onQueryPurchasesFinish(size: Int, isAsync: Boolean) {
        super.onQueryPurchasesFinish(size, isAsync)
        if (size > 0) {
            showLoading(payResultLiveData)
        }
    }

    /**
     * Counts the check, then asks the repository to query local purchases; results come back
     * through the listener methods above.
     */
    fun checkLocalPurchase() {
        Count.getInstance().onEvent("main_query_purchase")
        repository.queryLocalPurchase()
    }

}
