/*
 * Lists host income entries in income_dollar_item rows, each with a title, a progress or reward
 * label, and the gold amount prefixed with a plus sign.
 */
package com.obnotro.pure.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.model.response.HostIncomeResponse

class DollarAdapter : BaseQuickAdapter<HostIncomeResponse.IncomeItem, BaseViewHolder>(R.layout.income_dollar_item) {

    override fun convert(helper: BaseViewHolder, data: HostIncomeResponse.IncomeItem) {
        helper.setText(R.id.title, data.title)
        // A process of -1 marks a reward entry; otherwise the label shows (process/target), such
        // as (3/10).
        if (data.process == -1) {
            helper.setText(R.id.sub_title, "Reward")
        } else {
            helper.setText(R.id.sub_title, "(${data.process}/${data.target})")
        }
        helper.setText(R.id.gold, "+${data.gold}")
    }
}
