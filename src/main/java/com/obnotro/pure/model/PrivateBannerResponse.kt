/*
 * Holds a head string and two banner lists mapped from snake_case keys; all three are lateinit, so
 * reading one before it is set throws.
 */
package com.obnotro.pure.model

import com.google.gson.annotations.SerializedName

class PrivateBannerResponse {
    lateinit var head: String

    @SerializedName("free_banner")
    lateinit var freeBanner: List<BannerListBean>

    @SerializedName("private_banner")
    lateinit var privateBanner: List<BannerListBean>
}
