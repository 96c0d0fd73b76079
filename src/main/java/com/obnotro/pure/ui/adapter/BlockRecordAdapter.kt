/*
 * Shows blocked users as item_block_record rows, each with the user's name and a circular head
 * image loaded from item.head through ImageLoader.
 */
package com.obnotro.pure.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.response.BlockUserResponse

/**
 * No initial data is passed to the base adapter, so rows appear only after the caller sets or adds
 * data.
 */
class BlockRecordAdapter() : BaseQuickAdapter<BlockUserResponse, BaseViewHolder>(R.layout.item_block_record) {

    override fun convert(helper: BaseViewHolder, item: BlockUserResponse) {
        helper.setText(R.id.tv_block_name,item.name)
        // The placeholder is picked by gender through UserManager.getDefaultHeader, and the image
        // is clipped to a circle.
        ImageLoader.getInstance().display(mContext,
            ImageConfig.Builder()
                .url(item.head)
                .placeholder(UserManager.getDefaultHeader(item.gender))
                .setCircle()
                .into(helper.getView(R.id.iv_block_head))
                .build())
    }
}
