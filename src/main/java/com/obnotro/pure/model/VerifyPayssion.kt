/*
 * Order and transaction ids, sent as order_id and transaction_id; either may be null.
 */
package com.obnotro.pure.model

import com.google.gson.annotations.SerializedName

class VerifyPayssion(
    @SerializedName("order_id") var orderId: String?,
    @SerializedName("transaction_id") var transactionId: String?
)
