/*
 * Paged result holding its items, a more-pages flag read from next_page, and a refresh marker.
 */
package com.obnotro.pure.mvvm.base

import com.google.gson.annotations.SerializedName

open class PageResponse<T>{
    var isRefresh = false
    @SerializedName("next_page")
    var hasMore: Boolean = false
    lateinit var list: List<T>
}
