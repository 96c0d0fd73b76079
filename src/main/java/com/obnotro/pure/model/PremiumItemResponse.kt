package com.obnotro.pure.model

/**
 * The premium plans of /payment/premium/products.
 */
class PremiumItemResponse {
    var list: List<PremiumItem> = emptyList()
}
