package com.obnotro.pure.model.response

/**
 * A verified purchase: the coins now held, the price paid, and first_charge 1 for a first
 * recharge.
 */
class VerifyResponse {
    var first_charge: Int = 0
    var gold: Int = 0
    var currency: String = ""
    var price: String = ""
    var fbPrice: String = ""
}
