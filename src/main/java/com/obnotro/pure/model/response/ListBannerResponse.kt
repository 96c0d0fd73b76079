package com.obnotro.pure.model.response

/**
 * The activity banners of /multiple/banners.
 */
class ListBannerResponse {
    var list: List<BannerResponse> = emptyList()
}
