/*
 * Binds one TodayResponse to an item_today row, filling the name, avatar, text, media, ID,
 * follower count, country, tags, age, relative time and online status. convert runs for every row
 * the list shows, so each branch sets the visibility of the views it covers both ways (shown or
 * gone), because recycled rows keep whatever state the previous item left. Child clicks are
 * registered with addOnClickListener, so the owner receives them through the adapter's item-child
 * click callback rather than through per-view listeners. formatTimeString turns the item's
 * timestamp into a localized "ago" string using plural resources.
 */
package com.obnotro.pure.mvvm.today

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.response.TodayResponse
import com.obnotro.pure.utils.DrawableUtils

class TodayAdapter :
    BaseQuickAdapter<TodayResponse, BaseViewHolder>(R.layout.item_today) {
    val TAG = "TodayAdapter"

    override fun convert(helper: BaseViewHolder?, item: TodayResponse) {
        helper?.setText(R.id.item_name, item.name)
        ImageLoader.getInstance().display(
            mContext,
            ImageConfig.Builder().url(item.head).into(helper?.getView<ImageView>(R.id.item_head)).setCircle()
                .build()
        )
        helper?.setText(R.id.item_text, item.text)
        // Type 1 shows item.url in item_image and hides the play button, and the image itself is
        // clickable. Type 2 shows item.cover, shows the play button and makes only the play button
        // clickable.
        if (item.type == 1) {
            helper?.addOnClickListener(R.id.item_image)
            ImageLoader.getInstance().display(
                mContext, ImageConfig.Builder().url(item.url).into(helper?.getView<ImageView>(R.id.item_image))
                    .build()
            )
            helper?.setGone(R.id.item_play, false)
        } else if (item.type == 2) {
            helper?.setGone(R.id.item_play, true)
            helper?.addOnClickListener(R.id.item_play)
            ImageLoader.getInstance().display(
                mContext, ImageConfig.Builder().url(item.cover)
                    .into(helper?.getView<ImageView>(R.id.item_image)).build()
            )
        }
        helper?.setText(R.id.item_id, "ID:" + item.rid)
        helper?.setText(R.id.item_followers, item.follower.toString())
        val country = item.country
        if (!TextUtils.isEmpty(country)) {
            // Only the last underscore-separated segment is shown, so "en_US" displays "US", and a
            // value with no underscore is shown whole.
            val ss = country!!.split("_").toTypedArray()
            helper?.setGone(R.id.item_country, true)
            helper?.setText(R.id.item_country, ss[ss.size - 1])
        } else {
            helper?.setGone(R.id.item_country, false)
        }
        helper?.setGone(R.id.isnew_price_tag, false)
        helper?.setGone(R.id.isnew_tag, item.is_new)
        // Ranks 1 to 3 show their own number and ranks 4 to 10 all show "10": rank 2 gives top_10
        // with "2", and rank 7 gives top_10 with "10". Any other rank, including 0, hides the tag.
        if (item.rank in 1..3) {
            helper?.setGone(R.id.top_tag, true)
            helper?.setText(R.id.top_tag, mContext.getString(R.string.top_10, item.rank.toString()))
        } else if (item.rank in 4..10) {
            helper?.setGone(R.id.top_tag, true)
            helper?.setText(R.id.top_tag, mContext.getString(R.string.top_10, "10"))
        } else {
            helper?.setGone(R.id.top_tag, false)
        }
        helper?.setText(R.id.item_age, item.age.toString())
        helper?.setText(R.id.item_time, formatTimeString(item))
        helper?.addOnClickListener(R.id.item_msg, R.id.item_head, R.id.item_name,R.id.iv_menu)
        // Stays -1 when status is 0 or any value other than 1 or 2. Whatever value is left here is
        // passed to setDrawableStart below.
        var resId = -1
        when (item.status) {
            0 -> {
                helper?.setGone(R.id.item_video_chat, false)
                helper?.setGone(R.id.item_status, false)
            }
            1 -> {
                resId = R.drawable.ic_user_status_online
                helper?.setGone(R.id.item_status, true)
                helper?.setText(R.id.item_status, mContext.getString(R.string.user_status_online))
                helper?.setTextColor(
                    R.id.item_status,
                    mContext.resources.getColor(R.color.online_text_color)
                )
                // The video-chat button is shown only when UserManager.isHost() is false, both for
                // online (1) and calling (2) users.
                if (!UserManager.isHost()) {
                    helper?.setGone(R.id.item_video_chat, true)
                } else {
                    helper?.setGone(R.id.item_video_chat, false)
                }
                helper?.addOnClickListener(R.id.item_video_chat)
            }
            2 -> {
                resId = R.drawable.ic_user_status_calling
                helper?.setGone(R.id.item_status, true)
                helper?.setText(R.id.item_status, mContext.getString(R.string.user_status_calling))
                helper?.setTextColor(
                    R.id.item_status,
                    mContext.resources.getColor(R.color.calling_text_color)
                )
                if (!UserManager.isHost()) {
                    helper?.setGone(R.id.item_video_chat, true)
                } else {
                    helper?.setGone(R.id.item_video_chat, false)
                }
            }
        }
        DrawableUtils.setDrawableStart(helper?.getView<TextView>(R.id.item_status), resId)
    }


    private fun formatTimeString(today: TodayResponse): String {
        // The thresholds below treat this difference as seconds. A timestamp later than now gives
        // a negative value and shows just_now.
        val time = UserManager.now() - today.timestamp
        var string = if (time < 0) {
            mContext.getString(R.string.just_now)
        } else if (time < 60) {
            // In each branch the first count selects the plural form and the second fills the
            // format argument. Integer division truncates, so 90 gives 1 minute and 7200 gives 2
            // hours.
            mContext.resources.getQuantityString(R.plurals.seconds_ago, time, time)
        } else if (time < 60 * 60) {
            mContext.resources.getQuantityString(R.plurals.minutes_ago, time / 60, time / 60)
        } else if (time < 60 * 60 * 24) {
            mContext.resources.getQuantityString(
                R.plurals.hours_ago,
                time / 60 / 60,
                time / 60 / 60
            )
        } else {
            mContext.resources.getQuantityString(
                R.plurals.days_ago,
                time / 60 / 60 / 24,
                time / 60 / 60 / 24
            )
        }
        return string
    }
}
