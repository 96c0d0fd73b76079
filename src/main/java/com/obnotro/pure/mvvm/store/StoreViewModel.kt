/*
 * Backs the store screen: each public action starts a Google Play purchase or a server request,
 * and reports its loading, data or error state through its own lazily created LiveData of
 * Resource. Play purchases run through the billing repository, which calls back into this class as
 * its status listener. Once a purchase is consumed, it is sent to the server for verification, and
 * the result lands in payResultLiveData. Store goods are fetched from the server and filled in
 * with cached Play prices before being posted. RxJava subscriptions are registered with add, and
 * the price work runs in viewModelScope.
 */
package com.obnotro.pure.mvvm.store

import android.app.Activity
import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.obnotro.pure.R
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.billing.billingrepo.BillingRepository
import com.obnotro.pure.billing.billingrepo.localdb.AugmentedSkuDetails
import com.obnotro.pure.billing.viewmodels.BillingViewMode
import com.obnotro.pure.core.App
import com.obnotro.pure.http.exception.ResponseThrowable
import com.obnotro.pure.model.GPPurchase
import com.obnotro.pure.model.PayResult
import com.obnotro.pure.model.response.ContactResponse
import com.obnotro.pure.model.response.DiamondGPStoreResponse
import com.obnotro.pure.model.response.ListBannerResponse
import com.obnotro.pure.model.response.MobikwikResponse
import com.obnotro.pure.model.response.PayssionResponse
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource
import com.obnotro.pure.statistical.Count
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoreViewModel(
    application: Application,
    licenseKey: String
) : BillingViewMode(application) {

    /* 商品 */
    val goodsLiveData by lazy { MutableLiveData<Resource<DiamondGPStoreResponse>>() }

    /* 联系人 */
    val contactLiveData by lazy { MutableLiveData<Resource<ContactResponse>>() }

    /* 支付的结果 */
    val payResultLiveData by lazy { MutableLiveData<Resource<PayResult>>() }

    /* 支付过程 */
    val billingResultLiveData by lazy { MutableLiveData<Resource<BillingResult>>() }

    /* mobikwik */
    val mobikwikLiveData by lazy { MutableLiveData<Resource<MobikwikResponse>>() }

    /* payssion */
    val payssionLiveData by lazy { MutableLiveData<Resource<PayssionResponse>>() }

    /* banner */
    val bannerLiveData by lazy { MutableLiveData<Resource<ListBannerResponse>>() }

    /**
     * Registering as the listener before starting the data source connections lets status
     * callbacks raised while connecting reach the overrides below.
     */
    init {
        repository = BillingRepository.getInstance(application!!)
        // Repository listened for purchase status
        repository.billingStatusListener = this
        // Start Google Play Billing Library's DataSource connections
        repository.startDataSourceConnections(licenseKey)
    }

    /* 启动支付 */
    fun launchPurchaseFlow(act: Activity, sku: String) {
        Count.getInstance().onEvent("gp_purchase_start")
        // Loading is shown on payResultLiveData, which later gets its result from purchaseVerify.
        // Billing failures reported through onBillingError go to billingResultLiveData instead.
        showLoading(payResultLiveData)
        makePurchase(act, sku)
    }

    /* 获取钻石商品的价格 */
    fun getPlayStoreGoods() {
        val subscribe = ApiRepository.getPlayStoreGoods()
            .doOnSubscribe {
                showLoading(goodsLiveData)
            }
            .subscribe({
                // Both calls launch coroutines and return at once, so goodsLiveData is filled
                // later by updatePlayStoreGoods, not by this block.
                updatePlayStoreGoods(it)
                updateLocalSkuDetail(it)
            }, MVVMErrorConsumer(goodsLiveData))
        add(subscribe)
    }

    // 交易等待中
    override fun onPurchasePending(purchase: Purchase) {
        super.onPurchasePending(purchase)
        // A result is built locally with response code 12 and the pending message. Observers of
        // billingResultLiveData get pending purchases through the same channel as billing errors.
        showData(
            billingResultLiveData, BillingResult.newBuilder()
                .setDebugMessage(getApplication<App>().getString(R.string.purchase_pending))
                .setResponseCode(12)
                .build()
        )
    }

    /**
     * Each item's gpPrice is looked up by its pid in the repository's SKU cache, and a pid with no
     * cached entry gets a null price. The same instance is returned before the coroutine runs, so
     * prices should be read from goodsLiveData.
     */
    private fun updatePlayStoreGoods(response: DiamondGPStoreResponse): DiamondGPStoreResponse {
        // Prices are written on the IO dispatcher into the same list objects, and the list is
        // posted once the loop finishes.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                response.list.forEach {
                    val skuDetails = repository.cachedSkuDetails[it.pid] as AugmentedSkuDetails?
                    it.gpPrice = skuDetails?.price
                }
            }
            showData(goodsLiveData, response)
        }
        return response
    }

    /**
     * Only the pid list is handed to the inherited overload, so local SKU details are refreshed
     * for exactly the goods the server returned.
     */
    private fun updateLocalSkuDetail(result: DiamondGPStoreResponse) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                updateLocalSkuDetail(result.list.map { it.pid })
            }
        }
    }

    // 验证购买
    private fun purchaseVerify(purchase: Purchase) {
        Count.getInstance().onEvent("gp_purchase_verify")
        val subscribe = ApiRepository.verify(createPurchaseRequest(purchase))
            .doOnSubscribe {
                showLoading(payResultLiveData)
            }
            .subscribe({
                Count.getInstance().onEvent("gp_purchase_verify_success")
                // The local purchase record is removed only after the server accepts the purchase.
                // A first_charge of 1 becomes true in PayResult.
                deleteLocalPurchase(purchase)
                showData(
                    payResultLiveData,
                    PayResult(it.first_charge == 1, it.currency, it.price, it.fbPrice, it.gold)
                )
            }, object : MVVMErrorConsumer<PayResult>(payResultLiveData) {

                override fun onError(throwable: ResponseThrowable) {
                    Count.getInstance().onEvent("gp_purchase_verify_failed")
                    // 这些错误码下删除本地购买记录
                    if (throwable.code == 90) {
                        deleteLocalPurchase(purchase)
                    } else if (throwable.code == 1400) {
                        deleteLocalPurchase(purchase)
                    }
                    // Any other error code keeps the local record. In every case the error then
                    // goes to the base consumer built on payResultLiveData.
                    super.onError(throwable)
                }
            })
        add(subscribe)
    }

    private fun createPurchaseRequest(purchase: Purchase): GPPurchase {
        var gpPurchase: GPPurchase
        val skus = purchase.skus
        // skus!! throws if the list is null. An empty list takes the else branch, which sends an
        // empty SKU string with the same package, time and token.
        gpPurchase = if (skus!!.size > 0) {
            gpPurchase = GPPurchase(
                purchase.skus[0], purchase.packageName,
                purchase.purchaseTime, purchase.purchaseToken
            )
            //添加价格
            val skuDetail = getSkuDetail(purchase.skus[0])
            if (skuDetail != null) {
                gpPurchase.currency = skuDetail.currency
                // priceAmount is divided by one million and turned into text, so 4990000 gives
                // "4.99". With no SKU detail, currency and price keep whatever the constructor
                // set.
                gpPurchase.price = (skuDetail.priceAmount / 1000000.0).toString() + ""
            }
            gpPurchase
        } else {
            GPPurchase(
                "",
                purchase.packageName,
                purchase.purchaseTime,
                purchase.purchaseToken
            )
        }
        return gpPurchase
    }

    override fun onConsumeSuccess(purchase: Purchase) {
        super.onConsumeSuccess(purchase)
        Count.getInstance().onEvent("gp_consume_success")
        // Verification starts only after consumption succeeds, so the server always receives
        // purchases already consumed on Play.
        this.purchaseVerify(purchase)
    }

    /* mobikwik 支付 */
    fun launchMobikwikPurchaseFlow(pid: String, txnType: Int) {
        Count.getInstance().onEvent("mobikwik_purchase_start")
        // Follows the same pattern as the other server calls: loading on subscribe, the response
        // on success and the error consumer on failure, all on mobikwikLiveData.
        val subscribe = ApiRepository.createMobikwikPayment(pid, txnType)
            .doOnSubscribe {
                showLoading(mobikwikLiveData)
            }
            .subscribe({
                showData(mobikwikLiveData, it)
            }, MVVMErrorConsumer(mobikwikLiveData))
        add(subscribe)
    }

    /* Banner */
    fun getBanners() {
        val subscribe = ApiRepository.getBanner()
            .doOnSubscribe {
                showLoading(bannerLiveData)
            }
            .subscribe({
                showData(bannerLiveData, it)
            }, MVVMErrorConsumer(bannerLiveData))
        add(subscribe)
    }

    override fun onBillingError(billingResult: BillingResult) {
        super.onBillingError(billingResult)
        // The code and debug message are logged as strings, then the raw result is forwarded
        // unchanged to billingResultLiveData.
        Count.getInstance().onEventParam(
            "gp_sdk_failed",
            mapOf(
                "code" to billingResult.responseCode.toString(),
                "msg" to billingResult.debugMessage
            )
        )
        showData(billingResultLiveData, billingResult)
    }

    /* 联系 */
    fun getContacts() {
        val subscribe = ApiRepository.getContact()
            .doOnSubscribe {
                showLoading(contactLiveData)
            }
            .subscribe({
                showData(contactLiveData, it)
            }, MVVMErrorConsumer(contactLiveData))
        add(subscribe)
    }

    /* 启动payssion支付 */
    fun launchPayssionFlow(pid: String, pmId: String) {
        // pid and pmId are passed through unchanged, and the server response is posted as-is to
        // payssionLiveData.
        val subscribe = ApiRepository.launchPayssionFlow(pid, pmId)
            .doOnSubscribe {
                showLoading(payssionLiveData)
            }
            .subscribe({
                showData(payssionLiveData, it)
            }, MVVMErrorConsumer(payssionLiveData))
        add(subscribe)
    }


}
