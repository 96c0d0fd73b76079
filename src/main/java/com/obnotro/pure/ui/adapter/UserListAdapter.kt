/*
 * Binds one chat user to an item_list_singlechat row: avatar, name with an optional badge, online
 * status, rank tag and small flag tags. Status comes from the status field, but a virtual_online
 * flag can override it to online. Rank picks one of three background tags, a top-10 label or no
 * tag.
 */
package com.obnotro.pure.ui.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.response.UserListResponse
import com.obnotro.pure.utils.DrawableUtils

class UserListAdapter : BaseQuickAdapter<UserListResponse.SingleChatBean, BaseViewHolder> {
    constructor() : super(R.layout.item_list_singlechat)
    constructor(data: List<UserListResponse.SingleChatBean>) : super(R.layout.item_list_singlechat, data)
    override fun convert(helper: BaseViewHolder, data: UserListResponse.SingleChatBean) {
        // The root is set visible on each bind, whatever state a reused row had.
        helper.itemView.setVisibility(View.VISIBLE)
        //用户头像
        ImageLoader.getInstance().display(this.mContext, ImageConfig.Builder().crossFade(1000).url(data.head).centerCrop().into(helper.getView(R.id.img_people_item_head)).build())

        helper.setText(R.id.txt_people_item_name, data.name)

        // badge
        if (UserManager.shouldShowBadge(data.vipLevel, data.isPremium, data.isApplePremium==1)) {
            // The badge is drawn at 17 by 17 when shown, and -1 is passed otherwise.
            DrawableUtils.setDrawableStart(helper.getView<TextView>(R.id.txt_people_item_name), UserManager.getBadge(data.isPremium, data.isApplePremium==1), 17, 17)
        } else {
            DrawableUtils.setDrawableStart(helper.getView<TextView>(R.id.txt_people_item_name), -1)
        }

        //用户在线状态（在线，离线）
        var stateIcon = 0
        // stateIcon stays 0 for statuses other than 0, 1 and 2, and then the text and colour are
        // left from an earlier bind.
        when (data.status) {
            1 -> {
                stateIcon = R.drawable.ic_user_status_online
                helper.setText(R.id.tv_single_item_state, mContext.getString(R.string.user_status_online))
                helper.setTextColor(R.id.tv_single_item_state, mContext.resources.getColor(R.color.online_text_color))
            }
            2 -> {
                stateIcon = R.drawable.ic_user_status_calling
                helper.setText(R.id.tv_single_item_state, mContext.getString(R.string.user_status_calling))
                helper.setTextColor(R.id.tv_single_item_state, mContext.resources.getColor(R.color.calling_text_color))
            }
            0 -> {
                stateIcon = R.drawable.ic_user_status_offline
                helper.setText(R.id.tv_single_item_state, mContext.getString(R.string.user_status_offline))
                helper.setTextColor(R.id.tv_single_item_state, mContext.resources.getColor(R.color.offline_text_color))
            }
        }
        // A virtual_online of 1 shows any non-online user as online. For example, status 0 with
        // virtual_online 1 gets the online icon, text and colour.
        if (data.status != 1 && data.virtual_online==1){
            stateIcon = R.drawable.ic_user_status_online
            helper.setText(R.id.tv_single_item_state, mContext.getString(R.string.user_status_online))
            helper.setTextColor(R.id.tv_single_item_state, mContext.resources.getColor(R.color.online_text_color))
        }
        helper.setImageResource(R.id.img_single_item_state, stateIcon)

        val rank = data.rank
        // Ranks 1 to 3 pick a background; rank 0 hides both tags; rank 10 shows the top-10 tag;
        // other ranks hide both tags.
        if (rank in 1..3) {
            helper.setVisible(R.id.top_tag, true)
            helper.setGone(R.id.top_10_tag, false)
            // -1 is only a starting value, because ranks 1 to 3 always replace it.
            var drawable = -1
            when (rank) {
                1 -> drawable = R.drawable.top_1_bg
                2 -> drawable = R.drawable.top_2_bg
                3 -> drawable = R.drawable.top_3_bg
            }
            helper.setBackgroundRes(R.id.top_tag, drawable)
        } else if (rank == 0) {
            helper.setGone(R.id.top_tag,false)
            helper.setGone(R.id.top_10_tag,false)
        } else if (rank == 10) {
            // The label fills the number 10 into the top_10 string.
            helper.setText(R.id.top_10_tag, mContext.getString(R.string.top_10,"10"))
            helper.setGone(R.id.top_tag,false)
            helper.setGone(R.id.top_10_tag,true)
        } else {
            helper.setGone(R.id.top_tag,false)
            helper.setGone(R.id.top_10_tag,false)
        }

        // setGone shows a view when its flag is true and uses GONE otherwise. The new tag follows
        // is_new, the price tag is always removed, and the available tag needs both a positive
        // is_available and gender 1.
        helper.setGone(R.id.isnew_tag, data.is_new)
        helper.setGone(R.id.isnew_price_tag, false)
        //available
        helper.setGone(R.id.available_tag, data.is_available > 0 && data.gender == 1)
    }
}
