package com.obnotro.pure.model.response

/**
 * Answer of /payment/customers.
 */
class ContactResponse
