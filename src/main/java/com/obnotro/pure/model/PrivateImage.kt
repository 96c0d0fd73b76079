/*
 * Holds a text string and an image URL mapped from the img_url key.
 */
package com.obnotro.pure.model

import com.google.gson.annotations.SerializedName

class PrivateImage {
    var text = ""

    @SerializedName("img_url")
    var imgUrl = ""
}
