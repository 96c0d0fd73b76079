/*
 * Loads the wheel's prizes and cost first. When LuckyDrawView reports a spin starting, the spin is
 * requested. The drawn result is kept in mResult and the highlight is run to its id. The result
 * dialog and the new balance appear when the highlight ends, or at once if the highlight can't
 * start.
 */
package com.obnotro.pure.mvvm.luckyspin

import android.os.Bundle
import android.widget.TextView
import com.obnotro.pure.R
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.model.response.LuckyWheelResponse
import com.obnotro.pure.model.response.WheelConfigResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.widgets.LuckyDrawView
import com.obnotro.pure.widgets.dialog.DialogFactory

/**
 * 幸运转盘: each spin costs coins (deduct_coin); the highlight stops on the prize the server drew.
 */
class LuckyWheelActivity : BaseLifecycleActivity<LuckyWheelViewModel>(), LuckyDrawView.OnLuckAnimationEndListener {
    private lateinit var mLuckyDrawView: LuckyDrawView
    private lateinit var mTvGold: TextView
    private lateinit var mTvCost: TextView
    /**
     * The drawn result waiting for the highlight to finish; null when nothing is pending.
     */
    private var mResult: LuckyWheelResponse? = null

    override fun getLayoutId(): Int = R.layout.activity_lucky_wheel

    override fun getViewModelClass(): Class<LuckyWheelViewModel> = LuckyWheelViewModel::class.java

    override fun setViewsAndEvents() {
        showArrowBackIcon()
        setTitle(R.string.lucky_spin_title)
        mLuckyDrawView = findViewById(R.id.lucky_draw)
        mTvGold = findViewById(R.id.balance_gold)
        mTvCost = findViewById(R.id.tv_cost)
        mLuckyDrawView.setLuckAnimationEndListener(this)
        mTvGold.text = UserInfo.gold.toString()
    }

    override fun initData(savedInstanceState: Bundle?) {
        mViewModel.getLuckyWheelOptions()
    }

    override fun fetchData() {
        fetchData(mViewModel.liveData, { showWheel(it) })
        // The result is stored before start so that either path to showResult can find it.
        fetchData(mViewModel.mLuckyResultLiveData, {
            mResult = it
            // start returns false only before the prizes are set
            if (!mLuckyDrawView.start(it.id)) showResult()
        })
    }

    private fun showWheel(config: WheelConfigResponse) {
        mLuckyDrawView.setData(config.list)
        // The cost number is filled into the string resource.
        mTvCost.text = getString(R.string.lucky_spin_cost, config.startCost.toString())
    }

    /**
     * LuckyDrawView calls this when the user starts a spin; the draw is requested here.
     */
    override fun onLuckAnimationStart() {
        Count.getInstance().onEvent("lucky_spin_start")
        mViewModel.startLuckyWheel()
    }

    override fun onLuckAnimationEnd(position: Int, text: String) {
        showResult()
    }

    private fun showResult() {
        val result = mResult ?: return
        // Clearing the result makes each result show once, even if both paths reach here.
        mResult = null
        // gold is the balance after the spin
        UserManager.updateGold(result.gold)
        mTvGold.text = result.gold.toString()
        DialogFactory.showSpinResult(this, result)
    }
}
