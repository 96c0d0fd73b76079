package com.obnotro.pure.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills videoUrl from "video_url"; it stays empty when the key is absent.
 */
class VideoInfo {
    @SerializedName("video_url")
    var videoUrl:String = ""

}
