/*
 * Stamps each emitted PageResponse with the given isRefresh flag before it reaches subscribers.
 */
package com.obnotro.pure.mvvm.base

import io.reactivex.ObservableTransformer

object PageTransformer {
    fun <T : PageResponse<*>> setRefresh(isRefresh: Boolean): ObservableTransformer<T, T> {
        return ObservableTransformer { upstream ->
            upstream.doOnNext { response -> response.isRefresh = isRefresh }
        }
    }
}
