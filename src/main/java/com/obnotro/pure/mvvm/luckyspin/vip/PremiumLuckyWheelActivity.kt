/*
 * Shows the VIP wheel's prizes on the shared wheel layout, with a description in place of a cost.
 * A spin is requested only for VIP or premium users. Its result is shown on arrival, with no
 * highlight, and its coins are added to the local balance.
 */
package com.obnotro.pure.mvvm.luckyspin.vip

import android.os.Bundle
import android.widget.TextView
import com.obnotro.pure.R
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.model.response.VipLuckyWheelResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.widgets.LuckyDrawView
import com.obnotro.pure.widgets.dialog.DialogFactory

/**
 * VIP每日转盘: a free daily spin for VIP and premium members; others are shown the premium prompt.
 */
class PremiumLuckyWheelActivity : BaseLifecycleActivity<VipLuckyWheelViewModel>(), LuckyDrawView.OnLuckAnimationEndListener {
    private lateinit var mLuckyDrawView: LuckyDrawView
    private lateinit var mTvGold: TextView

    override fun getLayoutId(): Int = R.layout.activity_lucky_wheel

    override fun getViewModelClass(): Class<VipLuckyWheelViewModel> = VipLuckyWheelViewModel::class.java

    override fun setViewsAndEvents() {
        showArrowBackIcon()
        setTitle(R.string.vip_lucky_spin_title)
        mLuckyDrawView = findViewById(R.id.lucky_draw)
        mTvGold = findViewById(R.id.balance_gold)
        // The cost line shows a description instead, since this spin has no price.
        findViewById<TextView>(R.id.tv_cost).setText(R.string.vip_lucky_spin_desc)
        mLuckyDrawView.setLuckAnimationEndListener(this)
        mTvGold.text = UserInfo.gold.toString()
    }

    override fun initData(savedInstanceState: Bundle?) {
        mViewModel.getLuckyWheelOptions()
    }

    override fun fetchData() {
        fetchData(mViewModel.liveData, { mLuckyDrawView.setData(it.list) })
        // The VIP result names no prize cell, so it is shown without running the highlight.
        fetchData(mViewModel.mLuckyResultLiveData, { showResult(it) })
    }

    override fun onLuckAnimationStart() {
        // Users who are neither VIP nor premium get the prompt, and no request is sent.
        if (!UserManager.isVip && !UserManager.isPremium) {
            DialogFactory.showLuckySpinDialog(this)
            return
        }
        Count.getInstance().onEvent("vip_lucky_spin_start")
        mViewModel.startLuckyWheel()
    }

    /**
     * Left empty because results are shown as soon as they arrive.
     */
    override fun onLuckAnimationEnd(position: Int, text: String) {
    }

    private fun showResult(result: VipLuckyWheelResponse) {
        // The won coins are added to the local balance, e.g. 120 + 30 gives 150, unlike the paid
        // wheel, which takes the server's balance.
        UserManager.updateGold(UserInfo.gold + result.coins)
        mTvGold.text = UserInfo.gold.toString()
        DialogFactory.showVipSpinResult(this, result)
    }
}
