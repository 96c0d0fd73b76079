package com.obnotro.pure.model.response

/**
 * Answer of POST /payment/upi.
 */
class UPIResponse
