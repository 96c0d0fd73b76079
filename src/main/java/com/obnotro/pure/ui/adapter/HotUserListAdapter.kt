/*
 * Binds each SingleChatBean into one list row: a rounded avatar, the name with an optional badge,
 * the online state, rank tags, a star rating and flags. The shown state comes from status, and
 * virtual_online can turn an offline entry into an online one. Rank chooses among the 1..3 tag,
 * the top-10 tag or neither, and for ranks 1..3 the top_tag margin also depends on isGoddess.
 * Avatar taps are registered as child clicks for the adapter's child-click listener. No state is
 * kept between calls.
 */
package com.obnotro.pure.ui.adapter

import android.view.View

import com.borjabravo.simpleratingbar.SimpleRatingBar
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.setMargin
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.response.UserListResponse.SingleChatBean
import com.obnotro.pure.utils.DrawableUtils
import com.obnotro.pure.utils.ScreenUtils
import com.obnotro.pure.utils.ViewUtils

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import q.rorbin.badgeview.DisplayUtil

/**
 * @Description 人气用户列表适配器
 */
class HotUserListAdapter : BaseQuickAdapter<SingleChatBean, BaseViewHolder>(R.layout.item_hot_list_singlechat) {

    override fun convert(helper: BaseViewHolder, item: SingleChatBean) {
        // 确保条目可见，头像可绘制
        helper.itemView.visibility = View.VISIBLE
        helper.getView<View>(R.id.img_people_item_head).setWillNotDraw(false)
        // 加载头像
        ImageLoader.getInstance().display(
            mContext, ImageConfig.Builder()
                .crossFade(1000)
                .url(item.head)
                .centerCrop()
                .setRoundCorner(DisplayUtil.dp2px(mContext, 10f), RoundedCornersTransformation.CornerType.ALL)
                .into(helper.getView(R.id.img_people_item_head))
                .build()
        )
        helper.setText(R.id.txt_people_item_name, item.name)
        // isApplePremium is an int flag, turned into a Boolean by comparing it with 1, so a value
        // such as 2 counts as false.
        if (UserManager.shouldShowBadge(item.vipLevel, item.isPremium, item.isApplePremium == 1)) {
            val badge = UserManager.getBadge(item.isPremium, item.isApplePremium == 1)
            DrawableUtils.setDrawableStart(helper.getView(R.id.txt_people_item_name), badge, 17, 17)
        } else {
            // setDrawableStart is called in this branch too, with -1, so a recycled row does not
            // just keep the previous user's start drawable.
            DrawableUtils.setDrawableStart(helper.getView(R.id.txt_people_item_name), -1)
        }
        // head_box is shown only when isGoddess is exactly 1.
        if (item.isGoddess == 1) {
            helper.setGone(R.id.head_box, true)
        } else {
            helper.setGone(R.id.head_box, false)
        }
        ViewUtils.setVisibility(helper.getView(R.id.level_tag), View.GONE)

        // imgId starts at 0, so a status outside 0..2 sets no icon resource unless the
        // virtual_online check below replaces it.
        var imgId = 0
        when (item.status) {
            0 -> {
                imgId = R.drawable.ic_user_status_offline
                helper.setTextColor(R.id.tv_single_item_state, mContext.resources.getColor(R.color.offline_text_color))
                helper.setText(R.id.tv_single_item_state, mContext.getString(R.string.user_status_offline))
            }
            1 -> {
                imgId = R.drawable.ic_user_status_online
                helper.setText(R.id.tv_single_item_state, mContext.getString(R.string.user_status_online))
                helper.setTextColor(R.id.tv_single_item_state, mContext.resources.getColor(R.color.online_text_color))
            }
            2 -> {
                imgId = R.drawable.ic_user_status_calling
                helper.setText(R.id.tv_single_item_state, mContext.getString(R.string.user_status_calling))
                helper.setTextColor(R.id.tv_single_item_state, mContext.resources.getColor(R.color.calling_text_color))
            }
        }

        /**
         * status=0时,根据virtual_online来显示在线状态
         */
        if (item.status == 0 && item.virtual_online == 1) {
            // This runs after the status when, so it overwrites the offline icon, text and colour
            // already set: status 0 with virtual_online 1 shows as online.
            imgId = R.drawable.ic_user_status_online
            helper.setText(R.id.tv_single_item_state, mContext.getString(R.string.user_status_online))
            helper.setTextColor(R.id.tv_single_item_state, mContext.resources.getColor(R.color.online_text_color))
        }
        helper.setImageResource(R.id.img_single_item_state, imgId)

        // Ranks 1..3 show top_tag, ranks 4..10 show top_10_tag, and every other rank, including 0,
        // negatives and values above 10, hides both. The last else-if is always true once reached.
        if (item.rank in 1..3) {
            helper.setVisible(R.id.top_tag, true)
            helper.setGone(R.id.top_10_tag, false)
            // The -1 default would survive only for a rank outside 1..3, which the enclosing check
            // rules out.
            var drawableId = -1
            when (item.rank) {
                1 -> {
                    drawableId = R.drawable.top_1_bg
                }
                2 -> {
                    drawableId = R.drawable.top_2_bg
                }
                3 -> {
                    drawableId = R.drawable.top_3_bg
                }
            }
            // Goddess entries give the rank tag a 6dp top margin. Every other path resets it to 0,
            // because a recycled row may still carry the 6dp.
            if (item.isGoddess == 1) {
                val viewLayoutParams = helper.getView<View>(R.id.top_tag)
                viewLayoutParams.setMargin(top = ScreenUtils.dp2px(6f))
            } else {
                val viewLayoutParams = helper.getView<View>(R.id.top_tag)
                viewLayoutParams.setMargin(top = ScreenUtils.dp2px(0f))
            }
            helper.setBackgroundRes(R.id.top_tag, drawableId)
        } else if (item.rank !in 4..10) {
            val viewLayoutParams = helper.getView<View>(R.id.top_tag)
            viewLayoutParams.setMargin(top = ScreenUtils.dp2px(0f))
            // 无排名
            helper.setGone(R.id.top_tag, false)
            helper.setGone(R.id.top_10_tag, false)
        } else if (item.rank in 4..10) {
            // Every rank from 4 to 10 shows the same tag text with "10" as the argument; for
            // example, rank 7 shows the top-10 tag.
            helper.setText(R.id.top_10_tag, mContext.getString(R.string.top_10, "10"))
            val viewLayoutParams = helper.getView<View>(R.id.top_tag)
            viewLayoutParams.setMargin(top = ScreenUtils.dp2px(0f))
            helper.setGone(R.id.top_tag, false)
            helper.setGone(R.id.top_10_tag, true)
        }
        // The rating bar shows only for gender 2 with star above 0. star is set as both the rating
        // and the rating count.
        if (item.gender == 2) {
            if (item.star > 0) {
                helper.setGone(R.id.rating_bar, true)
                helper.getView<SimpleRatingBar>(R.id.rating_bar).setRating(item.star)
                helper.getView<SimpleRatingBar>(R.id.rating_bar).setRatingCount(item.star)
            } else {
                helper.setGone(R.id.rating_bar, false)
            }

        } else {
            helper.setGone(R.id.rating_bar, false)
        }
        helper.setGone(R.id.level_tag, false)
        helper.setText(R.id.level_tag, "${item.anchorLevel}")
        helper.setGone(R.id.isnew_tag, item.is_new)
        helper.setGone(R.id.isnew_price_tag, false)
        helper.setGone(R.id.available_tag, item.is_available > 0 && item.gender == 1)
        // Registers the avatar as a child click, so taps on it go to the adapter's child-click
        // listener rather than the row click.
        helper.addOnClickListener(R.id.img_people_item_head)
    }
}
