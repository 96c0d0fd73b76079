/*
 * Binds each DailyRewardResponse row to the item_daily_dollar_reward layout: it loads the icon,
 * draws stars that grow with row position, and fills in the title, progress and reward text. The
 * start button takes one of three looks. Only unreceived rows register a child click on start,
 * which BaseQuickAdapter hands to its item-child click listener.
 */
package com.obnotro.pure.mvvm.daily

import android.graphics.Color
import android.widget.ImageView

import com.borjabravo.simpleratingbar.SimpleRatingBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.response.DailyRewardResponse

import java.util.Locale

class DailyDollarRewardAdapter : BaseQuickAdapter<DailyRewardResponse, BaseViewHolder>(R.layout.item_daily_dollar_reward) {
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
        // Stars follow the holder's adapter position, not any item field: position 0 shows one of
        // one star filled, and position 2 shows three of three.
        helper.getView<SimpleRatingBar>(R.id.rating_bar).ratingCount = helper.adapterPosition + 1
        helper.getView<SimpleRatingBar>(R.id.rating_bar).rating = (helper.adapterPosition + 1).toFloat()
        helper.setText(R.id.title, item.name)
        if (item.target > 0) {
            // A positive target gives a fraction, so process 3 and target 5 show "3/5".
            // Locale.ENGLISH keeps the digits ASCII under any device locale.
            helper.setText(R.id.process, String.format(Locale.ENGLISH, "%d/%d", item.process, item.target))
        } else {
            helper.setText(R.id.process, this.mContext.getString(R.string.invite_process, item.process.toString()))
        }

        helper.setText(R.id.reward, "+" + item.reward)
        // Every branch resets the text, color, background and enabled state, because recycled
        // holders would otherwise keep the previous item's look.
        if (item.isReceived == 1) {
            helper.setTextColor(R.id.start, Color.parseColor("#BFBFBF"))
            helper.setText(R.id.start, this.mContext.getString(R.string.complete))
            helper.setBackgroundRes(R.id.start, R.drawable.bg_daily_task_start)
            helper.setEnabled(R.id.start, false)
        } else {
            helper.setEnabled(R.id.start, true)
            // Claimable only when a positive target is reached: process 5 with target 5 shows
            // "get", while target 0 always shows "go", even at process 10.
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
