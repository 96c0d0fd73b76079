/*
 * Binds each InviteResponse row to item_invite_friends. It writes the name, recharge and gain as
 * text and loads the head image as a circle into the head view through ImageLoader.
 */
package com.obnotro.pure.mvvm.invite

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.InviteResponse

class InviteAdapter : BaseQuickAdapter<InviteResponse?, BaseViewHolder>(R.layout.item_invite_friends) {

    /**
     * The holder and item may both be null, so every access is null-safe.
     */
    override fun convert(helper: BaseViewHolder?, item: InviteResponse?) {
        helper?.setText(R.id.name, item?.name)
        helper?.setText(R.id.amount, item?.recharge.toString())
        helper?.setText(R.id.profit, item?.gain.toString())
        ImageLoader.getInstance().display(mContext, ImageConfig.Builder().setCircle()
                .url(item?.head)
                .into(helper?.getView<ImageView>(R.id.head))
                .cacheStrategy(2)
                .build())
    }

}
