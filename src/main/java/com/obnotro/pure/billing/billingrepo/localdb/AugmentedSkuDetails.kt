package com.obnotro.pure.billing.billingrepo.localdb

/**
 * The Play price of one product: the formatted price ("$1.99"), its currency code and the amount
 * in micros (1990000 is 1.99).
 */
class AugmentedSkuDetails(
    val sku: String,
    val price: String?,
    val currency: String?,
    val priceAmount: Long
)
