/*
 * Binds call history records into item_calls_record rows: caller name, time formatted from ctime,
 * the record id, a direction-and-outcome icon, a circular head image and a property marker. The
 * icon is chosen from whoCall together with status, and the marker from UserManager.isHost
 * together with propertyType.
 */
package com.obnotro.pure.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.toDateString
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.response.CallHistoryResponse
import com.obnotro.pure.utils.ViewUtils
import android.view.View

/**
 * 通话记录-适配器
 */
class CallHistoryAdapter() : BaseQuickAdapter<CallHistoryResponse, BaseViewHolder>(R.layout.item_calls_record) {

    override fun convert(helper: BaseViewHolder, item: CallHistoryResponse) {
        helper.setText(R.id.calls_record_name, item.name)
        helper.setText(R.id.calls_record_time, item.ctime.toDateString())
        helper.setText(R.id.calls_record_id, "Call ID:${item.recordId}")
        // For outgoing calls (whoCall 0), status 2 shows the success icon, while statuses 0 and 1
        // both show the missed icon; status 1, for example, gives ic_call_send_missed.
        if (item.whoCall==0){ //拨出
            if (item.status == 0) {
                helper.setImageResource(R.id.calls_record_status, R.drawable.ic_call_send_missed)
            } else if (item.status == 2) {//成功
                helper.setImageResource(R.id.calls_record_status, R.drawable.ic_call_send_success)
            } else if (item.status == 1) {
                helper.setImageResource(R.id.calls_record_status, R.drawable.ic_call_send_missed)
            }
        }else if (item.whoCall==1){ //拨入
            // Incoming calls (whoCall 1) mirror this with the receive icons. Any other whoCall or
            // status sets no icon, so a recycled row keeps the icon from its previous item.
            if (item.status == 0) {
                helper.setImageResource(R.id.calls_record_status, R.drawable.ic_call_receive_missed)
            } else if (item.status == 1) {
                helper.setImageResource(R.id.calls_record_status, R.drawable.ic_call_receive_missed)
            } else if (item.status == 2) {//成功
                helper.setImageResource(R.id.calls_record_status, R.drawable.ic_call_receive_success)
            }
        }


        ImageLoader.getInstance().display(mContext,
            ImageConfig.Builder()
                .url(item.head)
                .setCircle()
                .into(helper.getView(R.id.calls_record_head))
                .build())

        // The marker shows only when the current user is a host and propertyType is 1. It is set
        // to GONE in every other case, so recycled rows do not keep it.
        if (UserManager.isHost && item.propertyType == 1) {// 主播 并且属于房产
            ViewUtils.setVisibility(helper.getView(R.id.ic_property), View.VISIBLE)
        } else{
            ViewUtils.setVisibility(helper.getView(R.id.ic_property), View.GONE)
        }
    }
}
