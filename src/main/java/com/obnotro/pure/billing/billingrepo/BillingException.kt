/*
 * Exception type for billing failures, built from a numeric code and a message.
 */
package com.obnotro.pure.billing.billingrepo

import com.obnotro.pure.http.exception.ApiException

class BillingException constructor(code: Int, message: String) : ApiException(code, message)
