/*
 * Holds the redirect_url read from JSON, empty string by default.
 */
package com.obnotro.pure.model.response

import com.google.gson.annotations.SerializedName

class PayssionResponse {
    @SerializedName("redirect_url")
    var url:String=""
}
