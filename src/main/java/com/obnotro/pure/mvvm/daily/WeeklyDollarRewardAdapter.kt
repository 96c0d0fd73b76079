/*
 * Binds each DailyRewardResponse row to the same item_daily_dollar_reward layout that the daily
 * dollar list uses, but hides that layout's rating bar. It shows the icon, title, progress and
 * reward, then styles the start button from isReceived, process and target. A child click on start
 * is registered only when the item is not yet received, so taps on completed rows never reach the
 * item-child click listener.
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

class WeeklyDollarRewardAdapter : BaseQuickAdapter<DailyRewardResponse, BaseViewHolder>(R.layout.item_daily_dollar_reward) {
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
        // In BaseQuickAdapter, setGone with false sets the view to GONE, which removes the stars
        // this shared layout carries for the daily list.
        helper.setGone(R.id.rating_bar, false)
        helper.setText(R.id.title, item.name)
        if (item.target > 0) {
            helper.setText(R.id.process, String.format(Locale.ENGLISH, "%d/%d", item.process, item.target))
        } else {
            helper.setText(R.id.process, this.mContext.getString(R.string.invite_process, item.process.toString()))
        }

        helper.setText(R.id.reward, "+" + item.reward)
        // A value of 1 marks the reward as taken: the button turns grey, shows the complete text
        // and is disabled.
        if (item.isReceived == 1) {
            helper.setTextColor(R.id.start, Color.parseColor("#BFBFBF"))
            helper.setText(R.id.start, this.mContext.getString(R.string.complete))
            helper.setBackgroundRes(R.id.start, R.drawable.bg_daily_task_start)
            helper.setEnabled(R.id.start, false)
        } else {
            helper.setEnabled(R.id.start, true)
            if (item.process >= item.target && item.target > 0) {
                helper.setText(R.id.start, R.string.get)
                helper.setTextColor(R.id.start, Color.parseColor("#ffffff"))
                helper.setBackgroundRes(R.id.start, R.drawable.shape_daily_task_get)
            } else {
                helper.setTextColor(R.id.start, Color.parseColor("#f04155"))
                helper.setBackgroundRes(R.id.start, R.drawable.bg_daily_task_start)
                helper.setText(R.id.start, R.string.go)
            }

            // Registered only in this branch, so received rows report no start click.
            helper.addOnClickListener(R.id.start)
        }

    }
}
