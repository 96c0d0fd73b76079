/*
 * Abstract view model that hands billing actions (purchase queries, product detail lookups,
 * purchase flows, consumption) to a BillingRepository and also checks whether the Play billing
 * service can be bound. Every method goes through the lateinit repository, so a subclass must
 * assign it before any call. When the view model is cleared, it detaches itself as the
 * repository's status listener.
 */
package com.obnotro.pure.billing.viewmodels

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.obnotro.pure.billing.billingrepo.BillingRepository
import com.obnotro.pure.billing.billingrepo.BillingStatusListener
import com.obnotro.pure.billing.billingrepo.localdb.AugmentedSkuDetails
import com.obnotro.pure.mvvm.base.BaseAndroidViewModel

abstract class BillingViewMode(application: Application) :
    BaseAndroidViewModel(application),
    BillingStatusListener {

    private val LOG_TAG = "BillingViewModel"
    /**
     * Must be assigned before any method here runs; reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var repository: BillingRepository

    fun queryPurchases() {
        repository.queryPurchasesAsync()
    }

    override fun onCleared() {
        super.onCleared()
        repository.removeBillingStatusListener()
        Log.d(LOG_TAG, "onCleared")
    }

    fun getSkuDetail(sku: String): AugmentedSkuDetails? {
        // Reads from the repository's cache only, with no query; a product code that has not been
        // cached yet gives null.
        return if (repository.cachedSkuDetails.containsKey(sku)) {
            repository.cachedSkuDetails[sku]
        } else {
            null
        }
    }

    suspend fun updateLocalSkuDetail(skuList: List<String>) {
        Log.d(LOG_TAG, "updateLocalSkuDetail skuList:${skuList.size}")
        // Only in-app product type is queried, so subscription codes passed here are not fetched
        // as subscriptions.
        repository.querySkuDetail(BillingClient.SkuType.INAPP, skuList)
    }

    fun deleteLocalPurchase(purchase: Purchase) {
        repository.disburseConsumableEntitlements(purchase)
    }

    fun makePurchase(activity: Activity, sku: String) {
        repository.launchBillingFlow(activity, sku)
    }

    /**
     * 检查google配置
     */
    fun isIabServiceAvailable(context: Context): Boolean {
        val isIabServiceAvailable: Boolean
        // Returns true only if at least one service in the Play Store package answers this bind
        // action; flags 0 adds no extra filtering.
        val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
        intent.setPackage("com.android.vending")
        val resolveInfoList = context.packageManager.queryIntentServices(intent, 0)
        isIabServiceAvailable = resolveInfoList.size > 0
        return isIabServiceAvailable
    }

}
