package com.obnotro.pure.model

/**
 * Body of POST /payment/upi.
 */
class UPILinkBean
