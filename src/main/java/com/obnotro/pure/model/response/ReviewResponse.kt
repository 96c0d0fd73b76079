/*
 * Good and bad counts from JSON, each zero when absent.
 */
package com.obnotro.pure.model.response

import com.google.gson.annotations.SerializedName

class ReviewResponse {
    @SerializedName("good_count")
    var goodCount:Int=0
    @SerializedName("bad_count")
    var badCount:Int=0
}
