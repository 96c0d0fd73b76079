/*
 * Extends a paged response of invite entries with two integer totals, each defaulting to zero.
 */
package com.obnotro.pure.model

import com.google.gson.annotations.SerializedName
import com.obnotro.pure.mvvm.base.PageResponse

class InviteHistoryResponse : PageResponse<InviteResponse>() {
    @SerializedName("total_invite")
    var totalInvite: Int = 0

    @SerializedName("total_gain")
    var totalGain: Int = 0
}
