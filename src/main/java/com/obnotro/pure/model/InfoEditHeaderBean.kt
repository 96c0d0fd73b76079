package com.obnotro.pure.model

/**
 * One photo of the profile editor: the add button (isAdd), or a photo that is either local
 * (imagePath, still to upload) or uploaded (imageUrl). isHead marks the avatar, isbanner a banner
 * photo waiting for upload.
 */
class InfoEditHeaderBean {
    var isAdd = false
    var isHead = false
    var isbanner = false
    var isLocked = false
    var needUpload = false
    var imagePath = ""
    var imageUrl = ""
}
