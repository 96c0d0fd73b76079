/*
 * Fills each item_calls_record row from a MatchHistoryResponse: the name, ctime formatted by
 * toDateString, and rid after an "ID:" prefix. The status view is hidden, and the head image is
 * loaded as a circle through ImageLoader.
 */
package com.obnotro.pure.mvvm.match

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.core.toDateString
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.response.MatchHistoryResponse

class MatchHistoryAdapter : BaseQuickAdapter<MatchHistoryResponse, BaseViewHolder>(R.layout.item_calls_record) {

    override fun convert(helper: BaseViewHolder, item: MatchHistoryResponse) {
        helper.setText(R.id.calls_record_name, item.name)
        helper.setText(R.id.calls_record_time, item.ctime.toDateString())
        helper.setText(R.id.calls_record_id, "ID:" + item.rid)
        // The false argument sets the status view to gone, so it takes no space in this row.
        helper.setGone(R.id.calls_record_status, false)

        // Each bind starts a new load into the row's head view.
        ImageLoader.getInstance().display(
            mContext,
            ImageConfig.Builder()
                .url(item.head)
                .setCircle()
                .into(helper.getView<ImageView>(R.id.calls_record_head))
                .build()
        )
    }
}
