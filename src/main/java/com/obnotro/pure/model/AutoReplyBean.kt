/*
 * Holds six string fields, each defaulting to empty, that Gson maps to and from snake_case JSON
 * keys.
 */
package com.obnotro.pure.model

import com.google.gson.annotations.SerializedName

class AutoReplyBean {
    @SerializedName("content_a")
    var contentA = ""

    @SerializedName("content_b")
    var contentB = ""

    @SerializedName("content_c")
    var contentC = ""

    @SerializedName("content_d")
    var contentD = ""

    @SerializedName("content_e")
    var contentE = ""

    @SerializedName("content_f")
    var contentF = ""
}
