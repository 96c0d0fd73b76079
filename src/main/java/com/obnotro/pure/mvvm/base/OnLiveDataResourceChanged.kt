/*
 * Observer-side handler for Resource updates: by default a non-empty error message is toasted and
 * logged, and success with non-null data goes to onSuccess(data).
 */
package com.obnotro.pure.mvvm.base

import android.text.TextUtils
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.utils.ToastUtil

interface OnLiveDataResourceChanged<V> {
    fun needShowLoading(): Boolean = true

    fun onError(resource: Resource<V>) {
        if (!TextUtils.isEmpty(resource.errorMsg)) {
            ToastUtil.showShortToast(resource.errorMsg)
            L.e("error", resource.errorMsg)
        }
    }

    fun onSuccess(data: V)

    fun onSuccess(resource: Resource<V>) {
        resource.data?.let { onSuccess(it) }
    }
}
