/*
 * Binds one ranking entry to a reused item_ranking row: a medal or order text, a masked or real
 * identity, the score with a type-specific icon, a badge, an avatar frame, the status and a
 * property icon. The constructor's type stays fixed for the adapter and changes anonymity
 * handling, the score icon and when a zero score hides. Most branches set both the shown and the
 * hidden state, because rows are reused.
 */
package com.obnotro.pure.ui.adapter

import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.response.RankResponse
import com.obnotro.pure.utils.DrawableUtils
import com.obnotro.pure.utils.ViewUtils
import com.obnotro.pure.widgets.AnimatedImageView

import java.util.Locale

class RankingAdapter(private val mType:Int) : BaseQuickAdapter<RankResponse.RankBean, BaseViewHolder>(R.layout.item_ranking) {

    override fun convert(holder: BaseViewHolder, data: RankResponse.RankBean) {
        // adapterPosition starts at 0 and counts header rows. Positions 1 and 2 get the second and
        // third medal images, and position 0 and all later positions show the order text.
        when (holder.adapterPosition) {
            1 -> {
                holder.setVisible(R.id.order, false)
                holder.setVisible(R.id.order_image, true)
                holder.setImageResource(R.id.order_image, R.drawable.ic_rank_second)
            }
            2 -> {
                holder.setVisible(R.id.order, false)
                holder.setVisible(R.id.order_image, true)
                holder.setImageResource(R.id.order_image, R.drawable.ic_rank_third)
            }
            else -> {
                holder.setVisible(R.id.order, true)
                holder.setVisible(R.id.order_image, false)
            }
        }


        // The order text is filled from data.index even when it is hidden. Locale.US keeps the
        // number independent of the device locale.
        holder.setText(R.id.order, String.format(Locale.US, mContext.getString(R.string.order), data.index))

        // Anonymous entries get a fixed name and the default avatar, except in type 3 lists.
        if (data.isAnonymous != 0 && mType != 3) {
            // anonymous

            holder.setText(R.id.name, "***")

            holder.setImageResource(R.id.header, R.drawable.ic_default_header_male_round)

        } else {
            holder.setText(R.id.name, data.username.replace("\n",""))

            ImageLoader.getInstance().display(mContext, ImageConfig.Builder()
                .url(data.head)
                .cacheStrategy(2)
                .into(holder.getView(R.id.header))
                .setCircle()
                .build())
        }

        holder.setText(R.id.heat, data.gold.toString())

        // Types 1 and 4 share the gold icon, and no other type changes the icon.
        when (mType) {
            2 -> {
                DrawableUtils.setDrawableStart(holder.getView(R.id.heat), R.drawable.ic_rank_heat)
            }
            1 -> {
                DrawableUtils.setDrawableStart(holder.getView(R.id.heat), R.drawable.ic_rank_gold)
            }
            4 -> {
                DrawableUtils.setDrawableStart(holder.getView(R.id.heat), R.drawable.ic_rank_gold)
            }
            3 -> {
                DrawableUtils.setDrawableStart(holder.getView(R.id.heat), R.drawable.ic_msg_gift)
            }
        }

        // setGone(id, false) removes the view. In type 4, gold 0 hides the score while gold 5
        // shows "5".
        if(mType == 4 && data.gold == 0){
            holder.setGone(R.id.heat,false)
        }else{
            holder.setGone(R.id.heat,true)
        }

        // The badge is drawn at 17 by 17, and -1 is passed when no badge applies.
        if (UserManager.shouldShowBadge(data.vipLevel, data.isPremium, data.isApplePremium==1)) {
            DrawableUtils.setDrawableStart(
                holder.getView(R.id.name),
                    UserManager.getBadge(data.isPremium, data.isApplePremium==1), 17, 17)
        } else {
            DrawableUtils.setDrawableStart(holder.getView(R.id.name), -1)
        }

        // Without a headbox URL, the frame view is hidden and its image is set to resource 0.
        if (!TextUtils.isEmpty(data.headbox)) {
            holder.setVisible(R.id.premium_bg, true)
            holder.getView<AnimatedImageView>(R.id.premium_bg).setImageURL(data.headbox)
        } else {
            holder.setVisible(R.id.premium_bg, false)
            ViewUtils.setImageResource(holder.getView(R.id.premium_bg), 0)
        }


        // Only statuses 1, 2 and 0 set the text and colour. Any other value sets icon 0 and keeps
        // the text from an earlier bind.
        val drawable: Int = when (data.status) {
            1 -> {
                holder.setText(R.id.status, mContext.getString(R.string.user_status_online))
                holder.setTextColor(R.id.status, mContext.resources.getColor(R.color.online_text_color))
                R.drawable.ic_user_status_online
            }
            2 -> {
                holder.setText(R.id.status, mContext.getString(R.string.user_status_calling))
                holder.setTextColor(R.id.status, mContext.resources.getColor(R.color.calling_text_color))
                R.drawable.ic_user_status_calling
            }
            0 -> {
                holder.setText(R.id.status, mContext.getString(R.string.user_status_offline))
                holder.setTextColor(R.id.status, mContext.resources.getColor(R.color.offline_text_color))
                R.drawable.ic_user_status_offline
            }
            else -> 0
        }
        DrawableUtils.setDrawableStart(holder.getView(R.id.status), drawable)

       //property
        if (UserManager.isHost && data.gender != 2 && data.propertyType == 1) {
            // The icon shows only when the current user is a host, the entry's gender is not 2 and
            // propertyType is 1.
            ViewUtils.setVisibility(holder.getView(R.id.ic_property), View.VISIBLE)
        } else {
            ViewUtils.setVisibility(holder.getView(R.id.ic_property), View.GONE)
        }

    }

}
