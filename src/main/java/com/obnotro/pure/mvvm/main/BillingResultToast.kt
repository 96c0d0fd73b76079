/*
 * Shows the debug message of a billing result as a short toast.
 */
package com.obnotro.pure.mvvm.main

import com.android.billingclient.api.BillingResult
import com.obnotro.pure.utils.ToastUtil

internal object BillingResultToast : Function1<BillingResult, Unit> {
    override fun invoke(it: BillingResult) {
        ToastUtil.showShortToast(it.debugMessage)
    }
}
