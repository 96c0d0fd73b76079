/*
 * Callbacks for billing events, each with a default body that logs under the "Billing" tag, so
 * implementers override only the events they need. The consume and SKU-detail error callbacks both
 * forward to onBillingError, which also records a BillingException to Crashlytics.
 */
package com.obnotro.pure.billing.billingrepo

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.billing.billingrepo.localdb.AugmentedSkuDetails

interface BillingStatusListener {
    fun onPurchaseSuccess() {
        L.d("Billing", "onPurchaseSuccess")
    }

    fun onPurchasePending(purchase: Purchase) {
        L.d("Billing", "onPurchasePending $purchase")
    }

    fun onConsumeSuccess(purchase: Purchase) {
        L.d("Billing", "onConsumeSuccess $purchase")
    }

    fun onConsumeError(billingResult: BillingResult) {
        L.d("Billing", "onConsumeError")
        // Because of this forwarding, overriding onBillingError also changes what happens on a
        // consume failure, unless onConsumeError itself is overridden.
        onBillingError(billingResult)
    }

    fun onQuerySkuDetailError(billingResult: BillingResult) {
        L.d("Billing", "onQuerySkuDetailError")
        onBillingError(billingResult)
    }

    /**
     * Logs the failure and reports it to Crashlytics as a [BillingException].
     */
    fun onBillingError(billingResult: BillingResult) {
        L.d(
            "Billing",
            "onBillingError code=${billingResult.responseCode},msg=${billingResult.debugMessage}"
        )
        // The BillingResult's response code and debug message become the exception's code and
        // message, so the Crashlytics report carries both.
        val ex = BillingException(billingResult.responseCode, billingResult.debugMessage)
        FirebaseCrashlytics.getInstance().recordException(ex)
    }

    fun onQueryPurchasesFinish(size: Int, isAsync: Boolean) {
        L.d("Billing", "onPurchaseRecordFind size:$size isAsync:$isAsync")
    }

    fun onQuerySkuDetailsLocal(result: List<AugmentedSkuDetails>) {
        L.d("Billing", "onPurchasePending $result")
    }
}
