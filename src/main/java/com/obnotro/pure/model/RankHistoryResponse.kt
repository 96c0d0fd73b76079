/*
 * Pairs nullable daily and weekly top-one lists of rank rows, mapped from snake_case keys.
 */
package com.obnotro.pure.model

import com.google.gson.annotations.SerializedName

data class RankHistoryResponse(
    @SerializedName("every_day_top1")
    val dailyRank: List<RankHistoryBean>?,
    @SerializedName("week_list_top1")
    val weeklyRank: List<RankHistoryBean>?
)
