/*
 * Splash config from JSON: validity flag, image URL, its md5 and jump URL.
 */
package com.obnotro.pure.model.response

import com.google.gson.annotations.SerializedName

class SplashConfigResponse {
    var valid:Int=0
    @SerializedName("image_url")
    var imageUrl:String=""
    var md5:String=""
    @SerializedName("jump_url")
    var jumpUrl:String=""
}
