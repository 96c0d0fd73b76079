/*
 * Immutable data class carrying one payment's first-recharge flag, currency, prices and gold.
 */
package com.obnotro.pure.model

data class PayResult(
    val isFirstRecharge: Boolean,
    val currency: String,
    val price: String,
    val fbPrice: String,
    val gold: Int
)
