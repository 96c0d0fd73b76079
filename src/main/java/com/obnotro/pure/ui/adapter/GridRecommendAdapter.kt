/*
 * Binds each SingleChatBean into one of two grid layouts, picked by the item type the multi-item
 * base adapter reads from each bean, and tracks one selected row. convert fills in the name,
 * avatar, status label and icon, rank tags and flags. It then shows the check mark only on the row
 * whose adapter position equals selectPosition. Tapping a row calls changePosition, which stores
 * the new position and redraws every row so the old check mark clears. selectPosition is the only
 * state shared by convert, the click path and getSelectPosition.
 */
package com.obnotro.pure.ui.adapter

import android.view.View

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.response.UserListResponse.SingleChatBean
import com.obnotro.pure.statistical.Count

/**
 * Description: 推荐列表Adapter
 */
class GridRecommendAdapter(data: List<SingleChatBean>) :
    BaseMultiItemQuickAdapter<SingleChatBean, BaseViewHolder>(data) {

    // 选中的位置，-1 表示未选中
    private var selectPosition = -1

    /**
     * Each type constant maps to its own layout. convert does not branch on type, so both layouts
     * must contain every view id it writes to.
     */
    init {
        addItemType(TYPE_MULTI, R.layout.item_grid_recommend)
        addItemType(TYPE_SINGLE, R.layout.item_grid_recommend_single)
    }

    companion object {
        const val TYPE_MULTI: Int = 0
        const val TYPE_SINGLE: Int = 1
    }

    /**
     * Recycled holders keep whatever the previous row set, so each view is written on every bind
     * rather than only when it differs from the default.
     */
    override fun convert(helper: BaseViewHolder, item: SingleChatBean) {
        // 确保条目可见
        helper.itemView.visibility = View.VISIBLE
        helper.setText(R.id.txt_people_item_name, item.name)
        // 加载头像
        ImageLoader.getInstance().display(
            mContext, ImageConfig.Builder()
                .placeholder(R.drawable.bg_people_item_loading)
                .crossFade(1000)
                .url(item.head)
                .centerCrop()
                .into(helper.getView(R.id.img_people_item_head))
                .build()
        )
        // 显示在线状态
        val imgId = when (item.status) {
            // Statuses 0, 1 and 2 each set the label text, its colour and the icon. Any other
            // status leaves the label text untouched and yields 0 as the icon resource.
            0 -> {
                helper.setText(R.id.tv_single_item_state, mContext.getString(R.string.user_status_offline))
                helper.setTextColor(R.id.tv_single_item_state,
                    mContext.resources.getColor(R.color.offline_text_color))
                R.drawable.ic_user_status_offline
            }
            1 -> {
                helper.setText(R.id.tv_single_item_state, mContext.getString(R.string.user_status_online))
                helper.setTextColor(R.id.tv_single_item_state,
                    mContext.resources.getColor(R.color.online_text_color))
                R.drawable.ic_user_status_online
            }
            2 -> {
                helper.setText(R.id.tv_single_item_state, mContext.getString(R.string.user_status_calling))
                helper.setTextColor(R.id.tv_single_item_state,
                    mContext.resources.getColor(R.color.calling_text_color))
                R.drawable.ic_user_status_calling
            }
            else -> {
                0
            }
        }
        helper.setImageResource(R.id.img_single_item_state, imgId)
        // 显示标签
        if (item.rank in 1..3) {
            // In BaseViewHolder, setVisible switches between VISIBLE and INVISIBLE, while
            // setGone(id, true) makes a view VISIBLE and setGone(id, false) makes it GONE.
            helper.setVisible(R.id.top_tag, true)
            helper.setGone(R.id.top_10_tag, false)
            helper.setBackgroundRes(
                R.id.top_tag, when (item.rank) {
                    // The enclosing check already limits rank to 1..3, so the -1 arm below is not
                    // reached.
                    1 -> {
                        R.drawable.top_1_bg
                    }
                    2 -> {
                        R.drawable.top_2_bg
                    }
                    3 -> {
                        R.drawable.top_3_bg
                    }
                    else -> {
                        -1
                    }
                }
            )
        } else if (item.rank == 0) {
            // 无排名
            helper.setGone(R.id.top_tag, false)
            helper.setGone(R.id.top_10_tag, false)
        } else if (item.rank == 10) {
            // Only rank exactly 10 shows this tag, with "10" filled into the format string. Other
            // ranks outside 0..3 hide both tags.
            helper.setText(R.id.top_10_tag, mContext.getString(R.string.top_10, "10"))
            helper.setGone(R.id.top_tag, false)
            helper.setGone(R.id.top_10_tag, true)
        } else {
            helper.setGone(R.id.top_tag, false)
            helper.setGone(R.id.top_10_tag, false)
        }
        // is_new is passed straight through as the visibility flag, and the price tag is hidden in
        // every case.
        helper.setGone(R.id.isnew_tag, item.is_new)
        helper.setGone(R.id.isnew_price_tag, false)
        // The available tag shows only when is_available is above 0 and gender is 1; for example,
        // is_available 2 with gender 2 hides it.
        helper.setGone(R.id.available_tag, item.is_available > 0 && item.gender == 1)
        // The position is captured at bind time and closed over by the click listener below.
        // Because changePosition calls notifyDataSetChanged, every row is rebound and its captured
        // position is refreshed.
        val currentPosition = helper.adapterPosition
        if (currentPosition == selectPosition) {
            helper.setVisible(R.id.checked, true)
        } else {
            helper.setVisible(R.id.checked, false)
        }
        helper.itemView.setSafeOnClickListener {
            changePosition(currentPosition)
        }
    }

    /**
     * Returns -1 until a row has been tapped.
     */
    fun getSelectPosition(): Int {
        return selectPosition
    }

    /**
     * 改变选择项
     */
    fun changePosition(pos: Int) {
        // Tapping the row that is already selected does nothing: no event is logged, no redraw
        // happens, and the selection cannot be cleared this way.
        if (selectPosition == pos) {
            return
        }
        // The click event is counted only when the selection actually moves.
        Count.getInstance().onEvent("match_host_recommend_dialog_item_click")
        selectPosition = pos
        // A full refresh is needed because convert computes the check mark per row; moving from 2
        // to 5 must both hide the mark on row 2 and show it on row 5.
        notifyDataSetChanged()
    }
}
