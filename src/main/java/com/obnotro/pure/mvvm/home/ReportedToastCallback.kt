/*
 * A single shared callback that ignores the response content and shows the "reported" toast.
 */
package com.obnotro.pure.mvvm.home

import com.obnotro.pure.R
import com.obnotro.pure.http.model.NoneResponse
import com.obnotro.pure.utils.ToastUtil

object ReportedToastCallback : (NoneResponse) -> Unit {
    override fun invoke(it: NoneResponse) {
        ToastUtil.showShortToast(R.string.reported)
    }
}
