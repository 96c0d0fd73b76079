/*
 * Holds a reply id, integer type and body from reply_-prefixed keys; id and body throw if read
 * before set.
 */
package com.obnotro.pure.model

import com.google.gson.annotations.SerializedName

class QuickReplyResponse {
    @SerializedName("reply_id")
    lateinit var id: String

    @SerializedName("reply_type")
    var type = 0

    @SerializedName("reply_body")
    lateinit var body: String
}
