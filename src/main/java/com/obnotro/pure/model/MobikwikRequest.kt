/*
 * A payment request that pairs a product id with an int transaction type.
 */
package com.obnotro.pure.model

class MobikwikRequest(var pid: String, var txnType: Int)
