/*
 * Paged daily rewards plus an optional weekly list, null when absent.
 */
package com.obnotro.pure.model.response

import com.obnotro.pure.mvvm.base.PageResponse

class DailyRewardResponseWrap : PageResponse<DailyRewardResponse>() {
   var weekly:List<DailyRewardResponse>?=null
}
