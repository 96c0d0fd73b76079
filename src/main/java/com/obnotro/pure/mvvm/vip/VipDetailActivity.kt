/*
 * Presents VIP features as a banner of five feature pages, each with a description, a page
 * indicator, and a detail image or text that depends on the user's VIP level. Every time the
 * screen resumes, the view model is asked to reload user info, and the success callback in
 * fetchData refreshes the level label, the button text and the detail for the current page. Page
 * changes feed the indicator, the description and onRefresh, and each one reduces the raw pager
 * position to a feature index with modulo. The button logs an event and opens the store.
 */
package com.obnotro.pure.mvvm.vip

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.adapter.VipBannerAdapter
import com.obnotro.pure.utils.ScreenUtils
import com.obnotro.pure.widgets.AnimatedImageView
import com.obnotro.pure.widgets.ZoomOutPagerTransformer
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator

class VipDetailActivity : BaseLifecycleActivity<VipReceivedViewModel>() {
    /**
     * Views are bound in setViewsAndEvents, and initData, fetchData and onRefresh all read these
     * lateinit fields, so any of those that runs before the binding throws.
     */
    lateinit var mVipReceived: Button
    private lateinit var mTvCurrentLevel: TextView
    private lateinit var mTvVipDesc: TextView
    private lateinit var mBanner: ViewPager
    private lateinit var mAdapter: VipBannerAdapter
    private lateinit var mIndicator: MagicIndicator
    private lateinit var mIvDetail: AnimatedImageView
    private lateinit var mTvDetail: TextView

    /**
     * Banner images, index-matched with desc; the two lists must stay the same length, because
     * desc is indexed with position % urls.size.
     */
    private val urls = listOf(
        R.drawable.ic_vip_banner_headbox,
        R.drawable.ic_vip_banner_badge,
        R.drawable.ic_vip_banner_gift,
        R.drawable.ic_vip_banner_broadcast,
        R.drawable.ic_vip_banner_entry_animation
    )

    private val desc = listOf(
        R.string.vip_banner_headbox_desc,
        R.string.vip_banner_badge_desc,
        R.string.vip_banner_gift_desc,
        R.string.vip_banner_gift_broadcast_desc,
        R.string.vip_banner_entry_animation_desc
    )

    override fun getViewModelClass(): Class<VipReceivedViewModel> =
        VipReceivedViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_vip_received

    override fun fetchData() {
        // On success, a user who is not VIP sees level 0 and the activate text, while a VIP user
        // sees their level and the upgrade text. The detail for the page on screen is then redrawn
        // so it reflects the newly loaded level.
        fetchData(mViewModel.liveData, success = {
            mTvCurrentLevel.text = getString(
                R.string.current_level,
                if (!UserManager.isVip) "0" else UserInfo.vipLevel.toString()
            )
            mVipReceived.setText(
                if (!UserManager.isVip) {
                    R.string.recharge_to_active_vip
                } else {
                    R.string.recharge_to_upgrade
                }
            )
            onRefresh(mBanner.currentItem)
        })
    }

    /**
     * Reads UserInfo.vipLevel directly, so it shows whatever level was last loaded; pages 0 and 1
     * show only an image, while pages 2 to 4 show an image plus text that is locked below a
     * minimum level.
     */
    private fun onRefresh(pos: Int) {
        // Wraps the pager position onto a feature, e.g. position 7 gives 7 % 5 = 2, the gift page.
        val i = pos % urls.size
        if (i == 0) {
            mTvDetail.visibility = View.GONE
            mIvDetail.visibility = View.VISIBLE
            mIvDetail.setImageResource(
                UserManager.getVipHeaderBox(UserInfo.vipLevel).let {
                    // A result of 0 means no head box for this level, so the disabled artwork is
                    // shown instead.
                    if (it == 0) {
                        R.drawable.ic_vip_1_headbox_diable
                    } else {
                        it
                    }
                }
            )

        } else if (i == 1) {
            mTvDetail.visibility = View.GONE
            mIvDetail.visibility = View.VISIBLE
            mIvDetail.setImageResource(
                UserManager.getVipBadge(UserInfo.vipLevel).let {
                    if (it == 0) {
                        R.drawable.ic_vip_1_badge_disable
                    } else {
                        it
                    }
                }
            )

        } else if (i == 2) {
            mTvDetail.visibility = View.VISIBLE
            mIvDetail.visibility = View.VISIBLE
            // The gift page unlocks from level 2; the text receives vipLevel - 1, so level 3 shows
            // "2".
            if (UserInfo.vipLevel >= 2) {
                mIvDetail.setImageResource(R.drawable.ic_vip_gift_active)
                mTvDetail.text = getString(R.string.vip_gift_desc, (UserInfo.vipLevel - 1).toString())
            } else {
                mIvDetail.setImageResource(R.drawable.ic_vip_feature_unactive)
                mTvDetail.text = getString(R.string.vip_feature_unavailable)
            }
        } else if (i == 3) {
            mTvDetail.visibility = View.VISIBLE
            mIvDetail.visibility = View.VISIBLE
            // Broadcast needs level 3 and entry animation needs level 4; lower levels get the
            // shared unavailable image and text.
            if (UserInfo.vipLevel >= 3) {
                mIvDetail.setImageResource(R.drawable.ic_vip_gift_broadcast_active)
                mTvDetail.text = getString(R.string.vip_gift_broadcast_desc)
            } else {
                mIvDetail.setImageResource(R.drawable.ic_vip_feature_unactive)
                mTvDetail.text = getString(R.string.vip_feature_unavailable)
            }
        } else if (i == 4) {
            mTvDetail.visibility = View.VISIBLE
            mIvDetail.visibility = View.VISIBLE
            if (UserInfo.vipLevel >= 4) {
                mIvDetail.setImageResource(R.drawable.ic_vip_entry_animation_active)
                mTvDetail.text = getString(R.string.vip_entry_animation_desc)
            } else {
                mIvDetail.setImageResource(R.drawable.ic_vip_feature_unactive)
                mTvDetail.text = getString(R.string.vip_feature_unavailable)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A negative margin pulls the neighbouring pages into view beside the centred one, and the
        // zoom-out transformer shrinks them.
        mBanner.pageMargin = -ScreenUtils.dp2px(80f)
        // Keeps three pages on each side alive, so the partly visible side pages are not torn down
        // while swiping.
        mBanner.offscreenPageLimit = 3
        mBanner.setPageTransformer(false, ZoomOutPagerTransformer(0.3f))
        mAdapter = VipBannerAdapter(urls)
        mBanner.adapter = mAdapter
        // Forward touches on the surrounding layout to the banner so the side pages can be swiped
        findViewById<View>(R.id.banner_layout).setOnTouchListener { _, event ->
            mBanner.onTouchEvent(event)
            // Returning false leaves the event unconsumed by this listener, so the layout still
            // gets its normal touch handling.
            false
        }
        mBanner.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
                // The indicator has only urls.size circles, so it is given the wrapped index
                // rather than the raw position.
                mIndicator.onPageScrolled(
                    position % urls.size,
                    positionOffset,
                    positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {
                mTvVipDesc.text = getString(desc[position % urls.size])
                mIndicator.onPageSelected(position % urls.size)
                onRefresh(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                mIndicator.onPageScrollStateChanged(state)
            }
        })
        val circleNavigator = CircleNavigator(this)
        circleNavigator.circleCount = urls.size
        circleNavigator.setFollowTouch(true)
        circleNavigator.circleColor = Color.parseColor("#ffffff")
        circleNavigator.circleSpacing = ScreenUtils.dp2px(5f)
        mIndicator.setNavigator(circleNavigator)
        // Position 5 maps to index 0 (5 % 5), the head-box page; the description below is set
        // directly to match it.
        mBanner.currentItem = 5
        mTvVipDesc.text = getString(desc[5 % urls.size])
    }

    override fun setViewsAndEvents() {
        ImmersionBar.with(this)
            .run {
                statusBarDarkFont(false)
                navigationBarDarkIcon(true)
                statusBarColor(R.color.color_vip)
                fitsSystemWindows(true)
                init()
            }
        showArrowBackIcon(R.color.white)
        setTitle(R.string.nav_item_vip)
        mVipReceived = findViewById(R.id.vip_received)
        mBanner = findViewById(R.id.banner)
        mTvVipDesc = findViewById(R.id.desc)
        mTvCurrentLevel = findViewById(R.id.current_level)
        mIndicator = findViewById(R.id.indicator)
        mIvDetail = findViewById(R.id.vip_detail)
        mTvDetail = findViewById(R.id.vip_detail_text)
        mVipReceived.setSafeOnClickListener {
            // Which event is logged depends only on whether vipLevel is above zero; the store
            // opens in both cases.
            if (UserInfo.vipLevel > 0) {
                Count.getInstance().onEvent("vip_detail_click_to_active")
            } else {
                Count.getInstance().onEvent("vip_detail_click_to_upgrade")
            }
            LoginManager.getInstance().toStore(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads user info on each resume, including after returning from the store, and the
        // result reaches the screen through the success callback in fetchData.
        mViewModel.fetchUserInfo()
    }
}
