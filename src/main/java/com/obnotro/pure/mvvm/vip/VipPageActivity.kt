/*
 * Shows the user's VIP level and premium state and leads to the store or the premium screen,
 * logging each visit and click under an event name that ends with the opening source.
 * setViewsAndEvents reads KEEP_FROM and binds the views and click handlers. The callback passed to
 * fetchData copies the user info into UserInfo and fills the texts. onResume asks the view model
 * to fetch the user info again.
 */
package com.obnotro.pure.mvvm.vip

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.config.Constants
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.core.toDateString
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.mvvm.premium.PremiumMemberActivity
import com.obnotro.pure.statistical.Count

/**
 * Where the "not VIP / not premium" prompts lead: the user's VIP level (reached by recharging) and
 * premium state, with the way to each. KEEP_FROM tells which prompt opened it.
 */
class VipPageActivity : BaseLifecycleActivity<VipReceivedViewModel>() {

    /**
     * Each FROM_ value becomes the suffix of the page's event names, e.g. FROM_FOLLOW gives
     * "vip_page_enter_follow".
     */
    companion object {
        const val KEEP_FROM = "keep_from"
        const val FROM_VIP_ENTRANCE = "vip_entrance"
        const val FROM_FOLLOW = "follow"
        const val FROM_LUCKY_SPIN = "lucky_spin"
        const val FROM_TODAY_SERVICE = "today_service"
        const val FROM_VIDEO = "video"
        const val FROM_HOMEPAGE = "homepage"
        const val FROM_VIP_UPLEVEL = "vip_uplevel"
        const val FROM_GRP = "grp"
    }

    /**
     * These are assigned in setViewsAndEvents and read in the fetchData callback, so that callback
     * must not run before them.
     */
    private lateinit var mTvCurrentLevel: TextView
    private lateinit var mTvPremiumDate: TextView
    private lateinit var mTvRecharge: TextView

    override fun getViewModelClass(): Class<VipReceivedViewModel> = VipReceivedViewModel::class.java

    override fun getLayoutId(): Int = R.layout.activity_vip_page

    override fun setViewsAndEvents() {
        // A missing extra counts as FROM_VIP_ENTRANCE.
        val from = intent.getStringExtra(KEEP_FROM) ?: FROM_VIP_ENTRANCE
        Count.getInstance().onEvent("vip_page_enter_%s", from)
        showArrowBackIcon()
        setTitle(R.string.nav_item_vip)
        mTvCurrentLevel = findViewById(R.id.current_level)
        mTvPremiumDate = findViewById(R.id.premium_date)
        mTvRecharge = findViewById(R.id.vip_received)
        // VIP_TARGET is put into the vip_desc text as a string.
        findViewById<TextView>(R.id.desc).text = getString(R.string.vip_desc, Constants.VIP_TARGET.toString())
        mTvRecharge.setSafeOnClickListener {
            // The event uses the same source as the enter event, so clicks can be matched to how
            // the page was opened.
            Count.getInstance().onEvent("vip_page_recharge_%s", from)
            LoginManager.getInstance().toStore(this)
        }
        findViewById<View>(R.id.premium).setSafeOnClickListener {
            Count.getInstance().onEvent("vip_page_premium_%s", from)
            PremiumMemberActivity.startActivity(this)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun fetchData() {
        fetchData(mViewModel.liveData, {
            UserInfo.vipLevel = it.vipLevel
            UserInfo.isPremium = it.isPremium
            mTvCurrentLevel.text = getString(R.string.current_level, it.vipLevel.toString())
            // An existing VIP sees an upgrade label, anyone else an activation label.
            // UserManager.isVip is read after UserInfo has been updated above.
            mTvRecharge.setText(if (UserManager.isVip) R.string.recharge_to_upgrade else R.string.recharge_to_active_vip)
            // Premium without premium info also shows the "not active" text.
            mTvPremiumDate.text = if (it.isPremium && it.mPremiumInfo != null) {
                // end is in seconds
                getString(R.string.premium_valid_until, it.mPremiumInfo.end.toDateString("yyyy-MM-dd"))
            } else {
                getString(R.string.premium_not_active)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Fetched again on return from the store or the premium screen.
        mViewModel.fetchUserInfo()
    }
}
