/*
 * Drives the premium-membership and store screens: server calls and Google Play billing callbacks
 * each post their outcome to their own LiveData as Resource states. A Google purchase starts in
 * makePurchase, which records the premium id and opens the billing flow. The repository then calls
 * back into this view model as its status listener: onConsumeSuccess starts server verification,
 * while onBillingError and onPurchasePending post to billingResultLiveData. Verification builds a
 * GPPurchase from the consumed purchase plus the stored premium id and cached sku details, then
 * posts a PayResult or an error.
 */
package com.obnotro.pure.mvvm.premium

import android.app.Activity
import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.api.ApiRepository
import com.obnotro.pure.billing.billingrepo.BillingRepository
import com.obnotro.pure.billing.viewmodels.BillingViewMode
import com.obnotro.pure.core.App
import com.obnotro.pure.http.exception.ResponseThrowable
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.model.GPPurchase
import com.obnotro.pure.model.PayResult
import com.obnotro.pure.model.PremiumItemResponse
import com.obnotro.pure.model.response.DiamondGPStoreResponse
import com.obnotro.pure.model.response.MobikwikResponse
import com.obnotro.pure.model.response.PersonalInfoResponse
import com.obnotro.pure.mvvm.base.MVVMErrorConsumer
import com.obnotro.pure.mvvm.base.Resource
import com.obnotro.pure.statistical.Count
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PremiumMemberViewModel constructor(application: Application, licenseKey: String) :
    BillingViewMode(application) {

    /**
     * Each LiveData is created on first access through lazy and is then reused; observers of
     * payResultLiveData and billingResultLiveData see both loading and final states for Google
     * purchases.
     */
    val mUserInfoLiveData: MutableLiveData<Resource<PersonalInfoResponse>> by lazy { MutableLiveData() }
    val mPremiumItemLiveData: MutableLiveData<Resource<PremiumItemResponse>> by lazy { MutableLiveData() }
    val mBuyPremiumMemberLiveData: MutableLiveData<Resource<NoneResponse>> by lazy { MutableLiveData() }

    val goodsLiveData: MutableLiveData<Resource<DiamondGPStoreResponse>> by lazy { MutableLiveData() }

    val payResultLiveData: MutableLiveData<Resource<PayResult>> by lazy { MutableLiveData() }

    val billingResultLiveData: MutableLiveData<Resource<BillingResult>> by lazy { MutableLiveData() }

    val mobikwikLiveData: MutableLiveData<Resource<MobikwikResponse>> by lazy { MutableLiveData() }

    /**
     * Shared between makePurchase, which writes it, and createPurchaseRequest, which reads it once
     * the purchase is consumed; the most recent makePurchase call wins.
     */
    private var mPremiumId: String = ""

    /**
     * The repository is fetched and this instance is registered as its listener before connections
     * are started with licenseKey, so the overridden callbacks below have a receiver from the
     * start.
     */
    init {
        repository = BillingRepository.getInstance(application)
        repository.setBillingStatusListener(this)
        repository.startDataSourceConnections(licenseKey)
    }

    /**
     * Google支付弹出框
     */
    fun launchPurchaseFlow(
        act: Activity,
        sku: String
    ) {
        // Records the start event before handing the sku to makePurchase.
        Count.getInstance().onEvent("gp_purchase_start")
        makePurchase(act, sku)
    }

    /**
     * 实际创建支付
     */
    fun makePurchase(
        activity: Activity,
        sku: String,
        premiumId : String
    ) {
        // The loading state is posted before the flow opens; the final result arrives on
        // payResultLiveData only after consumption and server verification.
        showLoading(payResultLiveData)
        repository.launchBillingFlow(activity, sku)
        mPremiumId = premiumId
    }

    /**
     * Google支付商品列表
     */
    fun getPlayStoreGoods() {
        // The subscription is handed to add; loading is posted on subscribe and errors go through
        // MVVMErrorConsumer to goodsLiveData.
        add(
            ApiRepository.getPlayStoreGoods()
                .doOnSubscribe {
                    showLoading(goodsLiveData)
                }.subscribe(
                    { response ->
                        updatePlayStoreGoods(response)
                        // Runs independently of the price fill launched just before it, so the
                        // prices set there come from whatever the sku cache holds at that moment.
                        updateLocalSkuDetail(response)
                    },
                    MVVMErrorConsumer(goodsLiveData)
                )
        )
    }

    override fun onPurchasePending(purchase: Purchase) {
        super.onPurchasePending(purchase)
        // A pending purchase is reported on the same channel as billing errors, as a BillingResult
        // carrying the purchase_pending text and response code 12.
        val billingResult: BillingResult =
            BillingResult.newBuilder().setDebugMessage((getApplication() as App).getString(R.string.purchase_pending)).setResponseCode(
                12
            ).build()

        showData(
            billingResultLiveData, billingResult
        )
    }

    /**
     * 根据sku更新Google价格
     */
    private fun updatePlayStoreGoods(response: DiamondGPStoreResponse): DiamondGPStoreResponse {
        // The loop runs in a coroutine and this method returns without waiting for it. gpPrice is
        // set in place on the same bean objects, and the list is posted once the loop finishes.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Each bean is matched to a cached sku detail by pid; a pid with no cached detail
                // gets a null gpPrice.
                for (bean in response.list) {
                    //获取本地商品详情
                    val detail = repository.getCachedSkuDetails().get(bean.pid)
                    bean.gpPrice = detail?.price
                }
            }
            showData(goodsLiveData, response)
        }

        return response
    }

    /**
     * 更新本地sku数据
     */
    private fun updateLocalSkuDetail(response: DiamondGPStoreResponse) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Collects every pid from the server list so the local sku details can be
                // refreshed for exactly those products.
                val skus = response.list.map { it.pid }
                updateLocalSkuDetail(skus)
            }
        }
    }

    /**
     *  支付完成,向我方服务端验证.
     */
    private fun purchaseVerify(purchase: Purchase) {
        Count.getInstance().onEvent("gp_purchase_verify")
        add(
            ApiRepository.verify(createPurchaseRequest(purchase))
                .doOnSubscribe { showLoading(payResultLiveData) }
                .subscribe(
                    { response ->
                        Count.getInstance().onEvent("gp_purchase_verify_success")
                        //删除
                        deleteLocalPurchase(purchase)
                        // first_charge is turned into a Boolean that is true only when it equals
                        // 1; the local purchase is deleted before the result is posted.
                        showData(
                            payResultLiveData, PayResult(
                                response.first_charge == 1,
                                response.currency,
                                response.price,
                                response.fbPrice,
                                response.gold
                            )
                        )
                    },
                    object : MVVMErrorConsumer<PayResult>(payResultLiveData) {
                        override fun onError(throwable: ResponseThrowable) {
                            Count.getInstance().onEvent("gp_purchase_verify_failed")
                            // For error codes 90 and 1400 the local purchase record is deleted;
                            // for any other code it is kept. Every error still reaches
                            // payResultLiveData through super.onError.
                            if (throwable.code == 90) {
                                //删除本地订单
                                deleteLocalPurchase(purchase)
                            } else if (throwable.code == 1400) {
                                deleteLocalPurchase(purchase)
                            }
                            super.onError(throwable)
                        }
                    })
        )
    }

    private fun createPurchaseRequest(purchase: Purchase): GPPurchase {
        // Only the first sku of the purchase is used. A purchase with no skus takes the fallback
        // below, with an empty sku and no premium_id, currency or price.
        if (purchase.skus.size > 0) {
            val gpPurchase = GPPurchase(
                purchase.skus[0],
                purchase.packageName,
                purchase.purchaseTime,
                purchase.purchaseToken
            )
            // If no sku detail is found, currency and price keep whatever GPPurchase starts with.
            val skuDetail = getSkuDetail(purchase.skus[0])
            skuDetail?.let {
                gpPurchase.currency = skuDetail.currency
                // The amount is divided by one million and then turned into a string; for example,
                // 4990000 becomes "4.99".
                gpPurchase.price = (skuDetail.priceAmount / 1000000.0).toString()
            }
           gpPurchase.premium_id = mPremiumId
            return gpPurchase

        }
        return GPPurchase(
            "",
            purchase.packageName,
            purchase.purchaseTime,
            purchase.purchaseToken
        )
    }

    // 错误回调
    override fun onBillingError(billingResult: BillingResult) {
        super.onBillingError(billingResult)
        // The response code and debug message are logged as strings before the same BillingResult
        // is posted to observers.
        Count.getInstance().onEventParam(
            "gp_sdk_failed",
            mapOf(
                ("code" to billingResult.responseCode.toString()),
                (("msg" to (billingResult.debugMessage)))
            )
        )
        showData(
            billingResultLiveData, billingResult
        )
    }

    // 消耗成功回调
    override fun onConsumeSuccess(purchase: Purchase) {
        super.onConsumeSuccess(purchase)
        Count.getInstance().onEvent("gp_consume_success")
        // Server verification starts only after the purchase has been consumed, so a verification
        // failure cannot undo the consumption.
        purchaseVerify(purchase)
    }

    fun launchMobikwikPurchaseFlow(
        pid: String,
        txnType: Int
    ) {
        Count.getInstance().onEvent("mobikwik_purchase_start")
        add(
            ApiRepository.createMobikwikPayment(pid, txnType)
                .doOnSubscribe { showLoading(mobikwikLiveData) }
                .subscribe(
                    { response ->
                        showData(mobikwikLiveData, response)
                    },
                    MVVMErrorConsumer(mobikwikLiveData)
                )
        )
    }

    @CheckLogin
    fun getMyInfo() {
        add(
            ApiRepository.fetchMyInfo()
                .doOnSubscribe { showLoading(mUserInfoLiveData) }
                .subscribe(
                    { response ->
                        showData(mUserInfoLiveData, response)
                    },
                    MVVMErrorConsumer(mUserInfoLiveData)
                )
        )
    }

    /**
     * Uses the same pattern as the other server calls: loading is posted on subscribe, the
     * response goes to its LiveData on success, and failures are delivered through
     * MVVMErrorConsumer.
     */
    fun getPremiumPrice() {
        add(
            ApiRepository.queryPremiumPrice()
                .doOnSubscribe { showLoading(mPremiumItemLiveData) }
                .subscribe(
                    { response ->
                        showData(mPremiumItemLiveData, response)
                    },
                    MVVMErrorConsumer(mPremiumItemLiveData)
                )
        )
    }

    fun buyPremiumUser(pid: String) {
        add(
            ApiRepository.buyPremium(pid)
                .doOnSubscribe { showLoading(mBuyPremiumMemberLiveData) }
                .subscribe(
                    { response ->
                        showData(mBuyPremiumMemberLiveData, response)
                    },
                    MVVMErrorConsumer(mBuyPremiumMemberLiveData)
                )
        )
    }


}
