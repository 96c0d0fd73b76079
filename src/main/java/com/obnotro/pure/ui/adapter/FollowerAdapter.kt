/*
 * Binds follower entries into item_list_follower rows. Each row has a cross-faded circular head
 * image with a gender placeholder, the name, a gender icon, the age, an optional badge before the
 * name, an optional animated head frame, a follow-state button and a country label. Clicks on
 * btn_follow are registered as child clicks, so they reach the adapter's child click listener
 * rather than the row click. The button icon only reflects eoFollowed.
 */
package com.obnotro.pure.ui.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.response.UserListResponse
import com.obnotro.pure.utils.DrawableUtils
import com.obnotro.pure.utils.ViewUtils
import com.obnotro.pure.widgets.AnimatedImageView

class FollowerAdapter : BaseQuickAdapter<UserListResponse.SingleChatBean, BaseViewHolder>
    (R.layout.item_list_follower) {

    override fun convert(helper: BaseViewHolder, data: UserListResponse.SingleChatBean) {
        ImageLoader.getInstance().display(
            mContext,
            ImageConfig.Builder()
                .setCircle()
                .placeholder(UserManager.getDefaultHeader(data.gender))
                .crossFade(1000)
                .url(data.head)
                .into(helper.getView(R.id.img_follower_item_head))
                .build()
        )
        helper.setText(R.id.txt_follower_item_name,data.name)
        helper.addOnClickListener(R.id.btn_follow)
        // Gender 1 gets the male icon; every other value gets the female icon.
        helper.setImageResource(R.id.img_follower_item_sex,if(data.gender==1) R.drawable.ic_follower_male else R.drawable.ic_follower_female)
        helper.setText(R.id.txt_follower_item_age,data.age)

        // The badge is drawn at size 17 by 17 before the name only when
        // UserManager.shouldShowBadge agrees. Otherwise setDrawableStart is called with -1
        // instead, so every row sets its start drawable either way.
        if (UserManager.shouldShowBadge(data.vipLevel,data.isPremium,data.isApplePremium==1)){
            DrawableUtils.setDrawableStart(helper.getView(R.id.txt_follower_item_name), UserManager.getBadge(data.isPremium,data.isApplePremium==1),17,17)
        }else{
            DrawableUtils.setDrawableStart(helper.getView(R.id.txt_follower_item_name), -1)
        }

        // TextUtils.isEmpty covers both null and "". A non-empty headbox URL shows the animated
        // frame; otherwise the frame is hidden and given image resource 0.
        if (!TextUtils.isEmpty(data.headbox)) {
            helper.setVisible(R.id.premium_bg, true)
            helper.getView<AnimatedImageView>(R.id.premium_bg).setImageURL(data.headbox)
        } else {
            helper.setVisible(R.id.premium_bg, false)
            ViewUtils.setImageResource(helper.getView(R.id.premium_bg), 0)
        }

        if (data.eoFollowed == 1){
            helper.setImageResource(R.id.btn_follow,R.drawable.ic_homepage_followed)
        }else{
            helper.setImageResource(R.id.btn_follow,R.drawable.ic_homepage_unfollow)
        }

        // The text after the first underscore is shown, so "a_b_c" splits into three parts and
        // shows "b". A country with no underscore leaves the label untouched, so a recycled row
        // keeps its previous country.
        val country = data.country
        if (!TextUtils.isEmpty(country)) {
            if (country.contains("_")) {
                val list = country.split("_")
                if (list.size > 1) {
                    helper.setText(R.id.txt_people_item_country, list[1])
                }
            }
        }
    }

}
