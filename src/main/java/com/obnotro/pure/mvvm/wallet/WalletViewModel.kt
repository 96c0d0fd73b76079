/*
 * Turns payment callback deep links into observable payment results and loads the gift pack list,
 * publishing each outcome as a Resource through one of three LiveData fields. handOnNewIntent
 * reads the intent's Uri query parameters and branches on "type". Type "6" starts a server query
 * whose loading, data or error state goes to payssionResult. Type "5" posts either a
 * PayResultResponse or an error to payResultLiveData. fetchPack follows the same subscribe pattern
 * for liveData, and every subscription's Disposable is passed to add from BaseViewModel.
 */
package com.obnotro.pure.mvvm.wallet

import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.http.exception.ApiException
import com.obnotro.pure.http.exception.ExceptionHandle
import com.obnotro.pure.model.PayResultResponse
import com.obnotro.pure.model.response.GiftSystemResponse
import com.obnotro.pure.model.response.VerifyResponse
import com.obnotro.pure.mvvm.base.BaseViewModel
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource
import com.obnotro.pure.statistical.Count

class WalletViewModel : BaseViewModel() {
    /**
     * Gift pack state filled by fetchPack; the lazy delegate creates it on first access, so
     * observers and fetchPack share one instance.
     */
    val liveData: MutableLiveData<Resource<GiftSystemResponse>> by lazy {
        MutableLiveData<Resource<GiftSystemResponse>>()
    }

    /**
     * Written only by queryPayssionResult, so it changes only for type "6" links.
     */
    val payssionResult: MutableLiveData<Resource<VerifyResponse>> by lazy {
        MutableLiveData<Resource<VerifyResponse>>()
    }

    /**
     * Written only by handOnNewIntent for type "5" links, with either a success payload or an
     * error.
     */
    val payResultLiveData: MutableLiveData<Resource<PayResultResponse>> by lazy {
        MutableLiveData<Resource<PayResultResponse>>()
    }

    /**
     * doOnSubscribe posts the loading state before the request runs, and both success and failure
     * land in the same LiveData, so an observer sees loading and then data or error.
     */
    private fun queryPayssionResult(orderId: String?, transactionId: String?) {
        val disposable = ApiRepository
            .queryPayssionResult(orderId, transactionId)
            .doOnSubscribe { showLoading(payssionResult) }
            .subscribe({ showData(payssionResult, it) }, MVVMErrorConsumer(payssionResult))

        add(disposable)
    }

    fun handOnNewIntent(intent: Intent?) {
        // With no intent or no data Uri, nothing is posted to any LiveData.
        val uri = intent?.data ?: return
        val msg: String?
        val result: String?
        val type: String
        when (val value: Any = uri) {
            is String -> {
                if (value.isEmpty()) return
                result = uri.getQueryParameter("result")
                msg = uri.getQueryParameter("msg")
                type = uri.getQueryParameter("type") ?: ""
                if (type == "6") {
                    //paySsion 轮询结果的url
                    val orderId = uri.getQueryParameter("order_id")
                    val transactionId = uri.getQueryParameter("transaction_id")
                    if (orderId.isNullOrEmpty() || transactionId.isNullOrEmpty()) {
                        return
                    }
                    queryPayssionResult(orderId, transactionId)
                    return
                }
                if (type != "5") return
            }
            is Collection<*> -> {
                if (value.isEmpty()) return
                result = uri.getQueryParameter("result")
                msg = uri.getQueryParameter("msg")
                type = uri.getQueryParameter("type") ?: ""

                if (type == "6") {
                    //paySsion 轮询结果的url
                    val orderId = uri.getQueryParameter("order_id")
                    val transactionId = uri.getQueryParameter("transaction_id")
                    if (orderId.isNullOrEmpty() || transactionId.isNullOrEmpty()) {
                        return
                    }
                    queryPayssionResult(orderId, transactionId)
                    return
                }
                if (type != "5") return
            }
            is Map<*, *> -> {
                if (value.isEmpty()) return
                result = uri.getQueryParameter("result")
                msg = uri.getQueryParameter("msg")
                type = uri.getQueryParameter("type") ?: ""

                if (type == "6") {
                    //paySsion 轮询结果的url
                    val orderId = uri.getQueryParameter("order_id")
                    val transactionId = uri.getQueryParameter("transaction_id")
                    if (orderId.isNullOrEmpty() || transactionId.isNullOrEmpty()) {
                        return
                    }
                    queryPayssionResult(orderId, transactionId)
                    return
                }
                if (type != "5") return
            }
            else -> {
                // A missing "type" becomes "", which matches neither "6" nor "5", so such a link
                // returns without posting anything.
                result = uri.getQueryParameter("result")
                msg = uri.getQueryParameter("msg")
                type = uri.getQueryParameter("type") ?: ""
                if (type == "6") {
                    //paySsion 轮询结果的url
                    val orderId = uri.getQueryParameter("order_id")
                    val transactionId = uri.getQueryParameter("transaction_id")
                    // Both ids must be non-empty; if either is missing, the link is dropped
                    // silently and no query starts.
                    if (orderId.isNullOrEmpty() || transactionId.isNullOrEmpty()) {
                        return
                    }
                    queryPayssionResult(orderId, transactionId)
                    return
                }
                // Only type "5" goes on to read "result"; a type such as "3" ends here with no
                // output.
                if (type != "5") return
            }
        }
        // Only the exact string "success" counts as success; a missing result (null) or any other
        // value takes the error branch.
        when (result) {
            "success" -> {
                // gold falls back to "0" when absent, and toIntOrNull turns a non-numeric value
                // such as "abc" into 0. price and fbPrice stay as strings.
                val paySuccessGoldCount = uri.getQueryParameter("gold") ?: "0"
                // isFirst is true only when the parameter is exactly "1"; a missing value gives
                // false.
                val isFirstPay = TextUtils.equals("1", uri.getQueryParameter("isFirst"))
                val currency = uri.getQueryParameter("currency") ?: ""
                val price = uri.getQueryParameter("price") ?: "0"
                val fbPrice = uri.getQueryParameter("fbPrice") ?: "0"
                showData(payResultLiveData,  PayResultResponse(
                    paySuccessGoldCount.toIntOrNull() ?: 0, isFirstPay, currency, price, fbPrice, type
                ))
            }
            else -> {
                // For type "5" the event name is "pay_error_5"; msg may be null when the link
                // carries no "msg" parameter.
                Count.getInstance().onEvent(String.format("pay_error_%s", type))
                showError(payResultLiveData, ExceptionHandle.handleException(ApiException(1218, msg)))
            }
        }
    }

    /**
     * Posts loading on subscribe, then either the gift pack response or the error through
     * MVVMErrorConsumer.
     */
    fun fetchPack() {
        val disposable = ApiRepository
            .fetchGiftPack()
            .doOnSubscribe { showLoading(liveData) }
            .subscribe({ showData(liveData, it) }, MVVMErrorConsumer(liveData))

        add(disposable)
    }
}
