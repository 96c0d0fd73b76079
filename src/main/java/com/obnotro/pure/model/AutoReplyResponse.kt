package com.obnotro.pure.model

import com.google.gson.annotations.SerializedName

/**
 * The auto-reply settings, read from /user/auto-reply and sent back, changed, to
 * /user/auto-reply/update.
 */
class AutoReplyResponse {
    @SerializedName("reply_type")
    var replyType = 0

    @SerializedName("private_image")
    var privateImage = PrivateImage()
}
