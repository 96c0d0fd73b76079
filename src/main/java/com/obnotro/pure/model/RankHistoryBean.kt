/*
 * Holds one rank history row for a multi-type list adapter, with status and gender defaulting to
 * 1.
 */
package com.obnotro.pure.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class RankHistoryBean : MultiItemEntity{
    var isAnonymous: Int = 0

    var type: Int = 0

    var aid: String = ""

    var head: String = ""

    var username: String = ""

    var status: Int = 1

    var week: String = ""

    var gender:Int = 1

    /**
     * The multi-item adapter picks a row layout by this value, so type decides which view is used.
     */
    override fun getItemType(): Int = type
}
