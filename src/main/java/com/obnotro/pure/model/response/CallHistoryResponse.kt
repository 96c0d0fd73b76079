package com.obnotro.pure.model.response

import com.google.gson.annotations.SerializedName

class CallHistoryResponse {
    var name: String? = null
    var head: String? = null
    var aid: String? = null
    var ctime: Long = 0
    @SerializedName("record_id")
    var recordId: String? = null
    var status:Int=0 // 通话状态 0：通话成功；1：call失败；2:通话超过1分钟 3:余额不足
    var whoCall:Int=0 // 哪方call 1：用户call男生 2：男生call 用户
    /**
     * This is read from the "high_light" key, so renaming the property leaves the wire name
     * unchanged.
     */
    @SerializedName("high_light")
    var propertyType:Int=0 // 0 icon不闪烁 姓名没有高亮 1 icon闪烁 姓名高亮
}
