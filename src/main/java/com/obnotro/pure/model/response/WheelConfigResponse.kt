/*
 * Gson-mapped reply for a prize wheel: the prize list with colours, text and image URLs, whether a
 * spin can start, the last spin's gold and the coin cost per spin.
 */
package com.obnotro.pure.model.response

import android.graphics.Bitmap
import com.google.gson.annotations.SerializedName

class WheelConfigResponse {
    //奖品列表
    @SerializedName("prize_conf")
    internal lateinit var list: List<Prize>

    inner class Prize {
        var id = 0

        // 背景颜色
        @SerializedName("bg_color")
        lateinit var color: String

        // 奖品描述
        @SerializedName("prize")
        lateinit var prize: String

        // 奖品图片
        @SerializedName("img_url")
        lateinit var imageUrl: String

        var position = 0

        // Gson skips @Transient fields, so the bitmap is never read from or written to JSON.
        @Transient
        var mBitmap: Bitmap? = null
    }

    // 是否can启动
    @SerializedName("can_start")
    var canStart = 0

    // 上次抽奖奖励
    @SerializedName("last_spin_gold")
    var lastSpinGold = 0

    @SerializedName("deduct_coin")
    var startCost = 100
}
