/*
 * Binds each quick reply row as text or an image and, when isEnableDelete is true, shows a delete
 * view registered for child clicks, which QuickReplyActivity turns into a delete.
 */
package com.obnotro.pure.mvvm.quickreply

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.QuickReplyResponse

class QuickReplyAdapter(var isEnableDelete: Boolean = true) : BaseQuickAdapter<QuickReplyResponse, BaseViewHolder>(R.layout.item_quick_reply) {

    override fun convert(helper: BaseViewHolder, item: QuickReplyResponse) {
        // type 0: text reply, otherwise body is an image URL
        if (item.type == 0) {
            // A body of "hi" is shown as "/hi".
            helper.setText(R.id.content, "/" + item.body)
            helper.setVisible(R.id.content, true)
            helper.setGone(R.id.image, false)
        } else {
            helper.setGone(R.id.content, false)
            helper.setVisible(R.id.image, true)
            ImageLoader.getInstance().display(mContext, ImageConfig.Builder().url(item.body).cacheStrategy(2).into(helper.getView<ImageView>(R.id.image)).build())
        }

        // Every branch sets each view's visibility explicitly because recycled holders keep the
        // state of the row they last showed.
        if(isEnableDelete){
            helper.setVisible(R.id.delete, true)
            helper.addOnClickListener(R.id.delete)
        }else{
            helper.setGone(R.id.delete, false)
        }
    }
}
