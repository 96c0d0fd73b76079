package com.obnotro.pure.model.response

/**
 * The user's customer-care assistant (/multiple/customers).
 */
class CustomIdResponse {
    var name: String? = null
    var head: String? = null
}
