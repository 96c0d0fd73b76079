/*
 * Binds RankHistoryBean rows to one of two mirrored layouts. Each row gets a name, an avatar, an
 * online status and a king or queen caption that names a weekday taken from the weekly string
 * array.
 */
package com.obnotro.pure.mvvm.rank.history

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.RankHistoryBean
import com.obnotro.pure.utils.DrawableUtils

class RankHistoryAdapter(data: List<RankHistoryBean>) :
    BaseMultiItemQuickAdapter<RankHistoryBean, BaseViewHolder>(data) {

    /**
     * Type 0 uses the left layout and type 1 the right one, so every RankHistoryBean must report
     * one of these two types.
     */
    init {
        addItemType(0, R.layout.item_rank_history_left)
        addItemType(1, R.layout.item_rank_history_right)
    }

    /**
     * Lazy, so the array is read once, on first bind, after mContext has been set.
     */
    private val weekly: Array<String> by lazy {
        mContext.resources.getStringArray(R.array.weekly)
    }

    override fun convert(helper: BaseViewHolder, item: RankHistoryBean) {
        // Only the value 0 shows the user's own name and circular avatar. Any other value masks
        // the name and shows the default male round header.
        if (item.isAnonymous == 0) {
            helper.setText(R.id.name, item.username)
            ImageLoader.getInstance().display(mContext, ImageConfig.Builder()
                .url(item.head)
                .into(helper.getView(R.id.head))
                .setCircle().build())
        } else {
            helper.setText(R.id.name, "***")
            helper.setImageResource(R.id.head, R.drawable.ic_default_header_male_round)
        }

        // Statuses 0, 1 and 2 set the offline, online and calling text, color and start icon. Any
        // other value leaves the status view unchanged.
        when (item.status) {
            0 -> {
                helper.setText(R.id.status, mContext.getString(R.string.user_status_offline))
                helper.setTextColor(R.id.status, mContext.resources.getColor(R.color.offline_text_color))
                DrawableUtils.setDrawableStart(helper.getView(R.id.status), R.drawable.ic_user_status_offline)
            }
            1 -> {
                helper.setText(R.id.status, mContext.getString(R.string.user_status_online))
                helper.setTextColor(R.id.status, mContext.resources.getColor(R.color.online_text_color))
                DrawableUtils.setDrawableStart(helper.getView(R.id.status), R.drawable.ic_user_status_online)
            }
            2 -> {
                helper.setText(R.id.status, mContext.getString(R.string.user_status_calling))
                helper.setTextColor(R.id.status, mContext.resources.getColor(R.color.calling_text_color))
                DrawableUtils.setDrawableStart(helper.getView(R.id.status), R.drawable.ic_user_status_calling)
            }
        }

        // Gender 2 gets the queen frame and caption, and every other value gets the king ones.
        // week goes through toInt() and is used as an index, so it must fall inside the weekly
        // array: for example, week 3 puts weekly[3] into the caption.
        if (item.gender == 2) {
            helper.setImageResource(R.id.headbox, R.drawable.ic_rank_daily_queen_box)
            helper.setText(R.id.desc, mContext.getString(R.string.daily_queen, weekly[item.week.toInt()]))
        } else {
            helper.setText(R.id.desc, mContext.getString(R.string.daily_king, weekly[item.week.toInt()]))
            helper.setImageResource(R.id.headbox, R.drawable.ic_rank_daily_king_box)
        }
    }
}
