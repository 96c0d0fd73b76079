/*
 * Mutable payment result carrying gold, first-time flag, currency, two prices and a string type.
 */
package com.obnotro.pure.model

class PayResultResponse(
    var gold: Int,
    var isFirst: Boolean,
    var currency: String,
    var price: String,
    var fbPrice: String,
    var type: String
)
