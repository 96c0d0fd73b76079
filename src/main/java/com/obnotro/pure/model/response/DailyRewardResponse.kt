package com.obnotro.pure.model.response

import com.google.gson.annotations.SerializedName

class DailyRewardResponse {
    @SerializedName("has_pay")
    var isReceived:Int=0 // 是否已经领取 0：未领取 1：已领取
    var process:Int=0//0：未完成 1：已完成 2：已领取
    var reward:Int=0// 奖励金额
    var target:Int=0// 目标金额
    var name:String="" // 奖励文案
    /**
     * Defaults to 1, the ordinary reward, when the response omits type.
     */
    var type=1 // 1:普通奖励  2：vip  3prime
    var icon:String="" // 奖励弹层类型图标
    var url:String="" // 图片资源
}
