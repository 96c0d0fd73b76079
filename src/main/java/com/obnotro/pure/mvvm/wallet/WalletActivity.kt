/*
 * Shows the user's coin balance and a grid of gift packs, and handles finished payments. initData
 * asks WalletViewModel for the packs and passes it the launch intent. fetchData then observes the
 * pack result and two payment results, and both payment results go through paySuccess. The balance
 * text is also refreshed from RecvUpdateMoney events and from UserInfo.gold in onResume. The
 * lateinit views are assigned in setViewsAndEvents, so these callbacks depend on it having run
 * first.
 */
package com.obnotro.pure.mvvm.wallet

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.core.invisible
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.visible
import com.obnotro.pure.event.UpdateMoneyEvent
import com.obnotro.pure.imlib.msg.impl.RecvUpdateMoney
import com.obnotro.pure.model.PayResultResponse
import com.obnotro.pure.model.response.GiftSystemResponse
import com.obnotro.pure.model.response.VerifyResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.mvvm.luckyspin.LuckyWheelActivity
import com.obnotro.pure.mvvm.statement.CoinsStatementActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.adapter.GiftPackAdapter
import com.obnotro.pure.utils.ScreenUtils
import com.obnotro.pure.utils.ToastUtil
import com.obnotro.pure.widgets.easyrecyclerview.decoration.SpaceDecoration

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WalletActivity : BaseLifecycleActivity<WalletViewModel>() {
    private lateinit var mIvCustomerCare: ImageView
    private lateinit var mTvMoneyNums: TextView
    private lateinit var recyclerview: RecyclerView

    @SuppressLint("SetTextI18n")
    override fun fetchData() {
        // The pack response also carries the balance, which is shown and broadcast with the same
        // UpdateMoneyEvent(2, …) that paySuccess posts.
        fetchData(mViewModel.liveData, {
            mTvMoneyNums.text = it.gold.toString()
            EventBus.getDefault().post(UpdateMoneyEvent(2, it.gold))
            fetchPackSuc(it)
        })
        fetchData(mViewModel.payResultLiveData, {
            paySuccess(it.gold, it.isFirst, it.currency, it.price, it.fbPrice, it.type)
        })

        // Only first_charge == 1 counts as a first purchase, and type is always "6", so the
        // analytics name is pay_success_6 or pay_success_6_again.
        fetchData(mViewModel.payssionResult, {
            paySuccess(it.gold, it.first_charge == 1, it.currency, it.price, it.fbPrice, "6")
        })
    }

    override fun getViewModelClass() = WalletViewModel::class.java

    override fun getLayoutId(): Int {
        return R.layout.activity_wallet
    }

    override fun initData(savedInstanceState: Bundle?) {
        mViewModel.fetchPack()
        // Also called from onNewIntent, so an intent delivered to a running instance is handled
        // like the launch intent.
        mViewModel.handOnNewIntent(intent)
    }

    @SuppressLint("SetTextI18n")
    override fun setViewsAndEvents() {
        Count.getInstance().onEvent("wallet_enter")
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .statusBarColor(R.color.colorPrimaryDark)
            .fitsSystemWindows(true)
            .init()
        title = getString(R.string.activity_account_title)
        showArrowBackIcon()

        mTvMoneyNums = findViewById(R.id.txt_wallet_money)
        recyclerview = findViewById(R.id.recyclerview)
        mIvCustomerCare = findViewById(R.id.custom)
        mIvCustomerCare.setSafeOnClickListener { LoginManager.getInstance().toCustomerCare(this) }
        findViewById<View>(R.id.recharge).setSafeOnClickListener {
            LoginManager.getInstance().toStore(this)
        }

        // Hosts get no lucky-spin row; other users see it, and a click logs an event and opens
        // LuckyWheelActivity.
        if (UserManager.isHost) {
            findViewById<View>(R.id.layout_lucky_spin).visibility = View.GONE
        } else {
            findViewById<View>(R.id.layout_lucky_spin).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_lucky_spin).setSafeOnClickListener {
                Count.getInstance().onEvent("enter_sign_wallet")
                startActivity(Intent(this, LuckyWheelActivity::class.java))
            }
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_history, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the history item is consumed here; other items fall through to the default
        // handling.
        if (item.itemId == R.id.action_history) {
            val intent = Intent(this, CoinsStatementActivity::class.java)
            startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * gold replaces the shown balance and goes to UserManager.updateGold, so it is a total, not a
     * delta. The first-recharge flag is cleared whatever isFirst is. For type "2" the event is
     * pay_success_2 when isFirst is true, else pay_success_2_again.
     */
    @SuppressLint("SetTextI18n")
    fun paySuccess(gold: Int, isFirst: Boolean, currency: String, price: String, fbPrice: String, type: String) {
        UserInfo.isFirstRecharge = false
        mTvMoneyNums.text = gold.toString()
        UserManager.updateGold(gold)
        EventBus.getDefault().post(UpdateMoneyEvent(2, gold))
        ToastUtil.showShortToast(R.string.store_pay_success)
        Count.countPurchase(this, isFirst, currency, price, fbPrice)
        Count.getInstance().countPaySuccess(this, if (isFirst) String.format("pay_success_%s", type) else String.format("pay_success_%s_again", type), currency, price)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveUpdateMoney(event: RecvUpdateMoney) {
        ToastUtil.showDebugShort("gold=${event.gold},changeGold=${event.changeGold},reason=${event.reason}")
        // Updates the cached balance and the displayed one.
        UserInfo.gold = event.gold
        mTvMoneyNums.text = event.gold.toString()
    }

    fun fetchPackSuc(giftSystemResponse: GiftSystemResponse) {
        // An empty list shows the no_gift placeholder and leaves the grid alone. Otherwise a new
        // adapter lays the packs out three per row, so seven packs fill rows of 3, 3 and 1.
        if (giftSystemResponse.list.isEmpty()) {
            findViewById<View>(R.id.no_gift).visible()
        } else {
            findViewById<View>(R.id.no_gift).invisible()
            recyclerview.layoutManager = GridLayoutManager(this, 3)
            recyclerview.addItemDecoration(SpaceDecoration(ScreenUtils.dp2px(8f)))
            val packAdapter = GiftPackAdapter()
            recyclerview.adapter = packAdapter
            packAdapter.setNewData(giftSystemResponse.list)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mViewModel.handOnNewIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the cached balance on every resume, so a change made while this screen was
        // hidden still shows.
        mTvMoneyNums.text = UserInfo.gold.toString()
    }
}
