package com.obnotro.pure.model.response

/**
 * Built in code through the constructor; type defaults to 2, an image.
 */
class UserStatusInfo(
    var text:String,
    var url:String,
    var type:Int=2 // type:1 ：视频 2：图片
)
