/*
 * Shows the premium plans sold for coins in a three-column grid, along with a fixed list of
 * benefits, the coin balance and the premium end date. It buys the checked plan after a
 * confirmation sheet. initData asks the view model for the price list and the user's info. The
 * observers in fetchData fill the plan list, keep one plan checked and refresh the balance; a
 * successful purchase asks for the info again so the date and balance update. mLastChecked is the
 * one index shared by grid clicks, list reloads and the buy dialog.
 */
package com.obnotro.pure.mvvm.premium

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obnotro.pure.R
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.core.toDateString
import com.obnotro.pure.model.PremiumItem
import com.obnotro.pure.model.PremiumWealData
import com.obnotro.pure.model.response.PersonalInfoResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.mvvm.store.BillingViewModelFactory
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.adapter.PremiumItemAdapter
import com.obnotro.pure.ui.adapter.PremiumWealAdapter
import com.obnotro.pure.utils.ToastUtil

/**
 * 付费会员: premium days bought with coins. The picked plan is confirmed in a bottom sheet
 * (BuyPremiumClick / DismissDialogClick).
 */
class PremiumMemberActivity : BaseLifecycleActivity<PremiumMemberViewModel>() {

    companion object {
        /**
         * Does nothing when context is null.
         */
        fun startActivity(context: Context?) {
            context?.startActivity(Intent(context, PremiumMemberActivity::class.java))
        }
    }

    /**
     * Index into mPremiumItems of the checked plan. It starts at the first plan and falls back to
     * 0 when a reloaded list is too short for it.
     */
    var mLastChecked = 0
    /**
     * Backs the grid adapter directly, so changes show only after a notify call such as the one in
     * check.
     */
    val mPremiumItems = mutableListOf<PremiumItem>()
    private lateinit var mItemAdapter: PremiumItemAdapter
    private lateinit var mTvPremiumDate: TextView
    private lateinit var mTvGold: TextView

    private val mWeals = listOf(
        PremiumWealData(R.drawable.ic_premium_weal_msg, R.string.premium_weal_msg),
        PremiumWealData(R.drawable.ic_premium_weal_follow, R.string.premium_weal_follow),
        PremiumWealData(R.drawable.ic_premium_weal_video, R.string.premium_weal_video),
        PremiumWealData(R.drawable.ic_premium_weal_lucky_spin, R.string.premium_weal_lucky_spin),
        PremiumWealData(R.drawable.ic_premium_weal_service, R.string.premium_weal_service)
    )

    override fun getLayoutId(): Int = R.layout.activity_premium_member

    /**
     * Built through BillingViewModelFactory because this view model takes the application and a
     * licence key, which the default provider cannot pass.
     */
    override fun createViewModel(): PremiumMemberViewModel {
        return createViewModelFromFactory(
            BillingViewModelFactory(application, "YOUR_GOOGLE_PLAY_PUBLIC_KEY")
        )
    }

    override fun getViewModelClass(): Class<PremiumMemberViewModel> = PremiumMemberViewModel::class.java

    override fun setViewsAndEvents() {
        Count.getInstance().onEvent("premium_enter")
        showArrowBackIcon()
        setTitle(R.string.premium_title)
        mTvPremiumDate = findViewById(R.id.premium_date)
        mTvGold = findViewById(R.id.balance_gold)

        val itemList: RecyclerView = findViewById(R.id.premium_items)
        mItemAdapter = PremiumItemAdapter(mPremiumItems)
        itemList.layoutManager = GridLayoutManager(this, 3)
        itemList.adapter = mItemAdapter
        mItemAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            if (position < mPremiumItems.size) {
                check(position)
            }
        })

        val wealList: RecyclerView = findViewById(R.id.premium_weal)
        wealList.layoutManager = LinearLayoutManager(this)
        wealList.adapter = PremiumWealAdapter(mWeals)

        // The button does nothing until the price list has arrived, so showBuyDialog always finds
        // a plan at mLastChecked.
        findViewById<View>(R.id.buy).setSafeOnClickListener {
            if (mPremiumItems.isNotEmpty()) {
                showBuyDialog()
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        mViewModel.getPremiumPrice()
        mViewModel.getMyInfo()
    }

    override fun fetchData() {
        fetchData(mViewModel.mPremiumItemLiveData, {
            mPremiumItems.clear()
            mPremiumItems.addAll(it.list)
            // Keeps the old choice when it still fits. With index 2 checked, a reload with 3 plans
            // keeps 2, and a reload with 2 plans checks plan 0.
            check(if (mLastChecked < mPremiumItems.size) mLastChecked else 0)
        })
        fetchData(mViewModel.mUserInfoLiveData, { showUserInfo(it) })
        fetchData(mViewModel.mBuyPremiumMemberLiveData, {
            Count.getInstance().onEvent("premium_buy_success")
            ToastUtil.showShortToast(R.string.premium_buy_success)
            // Reading the user's info again refreshes the balance and premium date through
            // showUserInfo.
            mViewModel.getMyInfo()
        })
    }

    /**
     * Exactly one plan ends up checked, so the whole grid is redrawn.
     */
    private fun check(position: Int) {
        mPremiumItems.forEachIndexed { i, item -> item.isChecked = i == position }
        mLastChecked = position
        mItemAdapter.notifyDataSetChanged()
    }

    /**
     * Besides the screen, stores the premium flag in UserInfo and the coin count through
     * UserManager. The end date shows only when isPremium is set and premium info is present.
     */
    private fun showUserInfo(info: PersonalInfoResponse) {
        UserInfo.isPremium = info.isPremium
        UserManager.updateGold(info.gold)
        mTvGold.text = info.gold.toString()
        mTvPremiumDate.text = if (info.isPremium && info.mPremiumInfo != null) {
            // end is in seconds
            getString(R.string.premium_valid_until, info.mPremiumInfo.end.toDateString("yyyy-MM-dd"))
        } else {
            getString(R.string.premium_not_active)
        }
    }

    private fun showBuyDialog() {
        Count.getInstance().onEvent("premium_bottom_dialog_show")
        // The checked plan is read when the sheet opens, and its gold price and days fill the
        // confirmation text.
        val item = mPremiumItems[mLastChecked]
        val dialog = BottomSheetDialog(this)
        val layout: View = LayoutInflater.from(this).inflate(R.layout.dialog_premium_buy, null)
        layout.findViewById<TextView>(R.id.content).text =
            getString(R.string.premium_buy_confirm, item.gold.toString(), item.days.toString())
        // The confirm and cancel handlers are given the dialog so they can close it.
        layout.findViewById<View>(R.id.confirm).setSafeOnClickListener(BuyPremiumClick(dialog, this))
        layout.findViewById<View>(R.id.cancel).setSafeOnClickListener(DismissDialogClick(dialog))
        dialog.setContentView(layout)
        dialog.show()
    }

    /**
     * Public and not called within this class. The day count is what the view model receives for
     * the chosen plan.
     */
    fun buyPremiumUser(item: PremiumItem) {
        // The plans carry no id of their own: a plan is named by its days.
        mViewModel.buyPremiumUser(item.days.toString())
    }
}
