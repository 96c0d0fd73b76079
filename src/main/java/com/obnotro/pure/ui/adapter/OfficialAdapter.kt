/*
 * Binds each OfficialResponse into one list row: an optional preview image, a time, a title and
 * body text.
 */
package com.obnotro.pure.ui.adapter

import android.text.TextUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.response.OfficialResponse

/**
 * @Description 官方消息列表适配器
 */
class OfficialAdapter : BaseQuickAdapter<OfficialResponse, BaseViewHolder>(R.layout.item_list_official) {

    override fun convert(helper: BaseViewHolder, item: OfficialResponse) {
        // Preview visibility follows item.url, while the image loaded into the view comes from
        // item.picture. An empty url hides the view, but the load is still issued.
        helper.setGone(R.id.img_official_item_preview, !TextUtils.isEmpty(item.url))
        ImageLoader.getInstance().display(
            mContext, ImageConfig.Builder()
                .into(helper.getView(R.id.img_official_item_preview))
                .url(item.picture)
                .cacheStrategy(3)
                .build()
        )
        // mtime is shown as given, with no formatting here.
        helper.setText(R.id.txt_official_item_time1, item.mtime)
        helper.setText(R.id.txt_official_item_title, item.title)
        helper.setText(R.id.txt_official_item_desc, item.body)
    }
}
