/*
 * Two unclaimed-task counters from JSON, each zero when the field is missing.
 */
package com.obnotro.pure.model.response

import com.google.gson.annotations.SerializedName

class TaskUngetResponse {
    @SerializedName("dollar_task_unget")
    var dollarTaskUnget:Int=0 //不为0显示红点
    @SerializedName("coins_task_unget")
    var coinsTaskUnget:Int=0//不为0显示红点
}
