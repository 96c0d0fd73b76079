/*
 * Binds each DailyRewardResponse row to item_daily_reward: it shows the icon, title, progress and
 * reward, then styles the start button as received, claimable or still to do. Unlike the dollar
 * variant, this adapter has no star rating. A child click on start is registered only for rows
 * whose isReceived is not 1.
 */
package com.obnotro.pure.mvvm.daily

import android.graphics.Color
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.response.DailyRewardResponse

import java.util.Locale

class DailyRewardAdapter : BaseQuickAdapter<DailyRewardResponse, BaseViewHolder>(R.layout.item_daily_reward) {
    override fun convert(helper: BaseViewHolder, item: DailyRewardResponse) {
        ImageLoader.getInstance()
                .display(
                        this.mContext,
                        ImageConfig.Builder()
                                .url(item.icon)
                                .into(helper.getView<ImageView>(R.id.icon))
                                .cacheStrategy(2)
                                .build()
                )
        helper.setText(R.id.title, item.name)
        if (item.target > 0) {
            // Process 2 with target 4 gives "2/4". A target of zero or less falls back to the
            // invite_process string, filled with the raw process count.
            helper.setText(R.id.process, String.format(Locale.ENGLISH, "%d/%d", item.process, item.target))
        } else {
            helper.setText(R.id.process, this.mContext.getString(R.string.invite_process, item.process.toString()))
        }

        helper.setText(R.id.reward, "+" + item.reward)
        if (item.isReceived == 1) {
            helper.setTextColor(R.id.start, Color.parseColor("#BFBFBF"))
            helper.setText(R.id.start, this.mContext.getString(R.string.complete))
            helper.setBackgroundRes(R.id.start, R.drawable.bg_daily_task_start)
            helper.setEnabled(R.id.start, false)
        } else {
            // Re-enabled here because a recycled holder may last have shown a received, disabled
            // row.
            helper.setEnabled(R.id.start, true)
            // Both conditions are needed: without target > 0, an item with target 0 would count as
            // done at any process value.
            if (item.process >= item.target && item.target > 0) {
                helper.setText(R.id.start, R.string.get)
                helper.setTextColor(R.id.start, Color.parseColor("#ffffff"))
                helper.setBackgroundRes(R.id.start, R.drawable.shape_daily_task_get)
            } else {
                helper.setTextColor(R.id.start, Color.parseColor("#f04155"))
                helper.setBackgroundRes(R.id.start, R.drawable.bg_daily_task_start)
                helper.setText(R.id.start, R.string.go)
            }

            helper.addOnClickListener(R.id.start)
        }

    }
}
