/*
 * Treats each Int in the data list as a drawable resource id and binds it onto the R.id.image view
 * of an item_badge_wall row.
 */
package com.obnotro.pure.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R

class BadgeWallAdapter(data: MutableList<Int>) : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_badge_wall, data) {

    override fun convert(helper: BaseViewHolder, item: Int) {
        helper.setImageResource(R.id.image, item)
    }
}
