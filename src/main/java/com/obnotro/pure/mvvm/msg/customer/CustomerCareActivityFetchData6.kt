/*
 * Callback for a billing result that shows the result's debug message in a short toast.
 */
package com.obnotro.pure.mvvm.msg.customer

import com.android.billingclient.api.BillingResult
import com.obnotro.pure.utils.ToastUtil

internal object CustomerCareActivityFetchData6 : Function1<BillingResult, Unit> {
    override fun invoke(it: BillingResult) {
        ToastUtil.showShortToast(it.debugMessage)
    }
}
