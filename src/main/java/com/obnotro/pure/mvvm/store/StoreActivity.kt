/*
 * Lists coin packs, shows the coin balance and, on a tap, offers the payment types allowed for
 * that pack in a bottom sheet. The goods response fills both the pack list and mPayInfos, which
 * the sheet filters by pack id. The chosen type starts a Google Play purchase, a Mobikwik form or
 * a Payssion page through the view model. Results come back on separate LiveData. Billing failures
 * give a toast or a dialog, and a successful payment updates the balance, stats and other screens
 * through EventBus. Mobikwik and Payssion open a web view.
 */
package com.obnotro.pure.mvvm.store

import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obnotro.pure.R
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.event.UpdateMoneyEvent
import com.obnotro.pure.model.DiamondGPStoreListBean
import com.obnotro.pure.model.PayInfo
import com.obnotro.pure.model.PayResult
import com.obnotro.pure.model.response.DiamondGPStoreResponse
import com.obnotro.pure.model.response.MobikwikResponse
import com.obnotro.pure.mvvm.activity.WebViewActivity
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.mvvm.base.OnItemClickListener
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.adapter.DiamondGPStoreAdapter
import com.obnotro.pure.utils.FileUtils
import com.obnotro.pure.utils.ScreenUtils
import com.obnotro.pure.utils.ToastUtil
import com.obnotro.pure.widgets.dialog.DialogFactory
import com.obnotro.pure.widgets.easyrecyclerview.decoration.DividerDecoration
import org.greenrobot.eventbus.EventBus
import java.io.File

/**
 * 金币商店: the coin packs of /payment/goods. A tapped pack opens the pay types that list it
 * (Google Play, Mobikwik, Payssion). The optional extra "open_type" tells where the screen was
 * opened from.
 */
open class StoreActivity : BaseLifecycleActivity<StoreViewModel>() {
    private lateinit var mTvBalanceGold: TextView
    private lateinit var mGoodsList: RecyclerView
    private val mGoods = mutableListOf<DiamondGPStoreListBean>()
    private lateinit var mAdapter: DiamondGPStoreAdapter
    /**
     * Pay types from the last goods response; empty until the first response arrives.
     */
    private val mPayInfos = mutableListOf<PayInfo>()

    override fun getLayoutId(): Int = R.layout.activity_store

    /**
     * Uses the same factory as the premium screen, since this view model also takes the
     * application and a licence key.
     */
    override fun createViewModel(): StoreViewModel {
        return createViewModelFromFactory(
            BillingViewModelFactory(application, "YOUR_GOOGLE_PLAY_PUBLIC_KEY")
        )
    }

    override fun getViewModelClass(): Class<StoreViewModel> = StoreViewModel::class.java

    override fun setViewsAndEvents() {
        // The event name is formatted with the source extra, or "Store" when it is absent. For
        // example, open_type "Chat" logs store_enter_Chat.
        Count.getInstance().onEvent("store_enter_%s", intent.getStringExtra("open_type") ?: "Store")
        showArrowBackIcon()
        setTitle(R.string.store_title)
        mTvBalanceGold = findViewById(R.id.balance_gold)
        mGoodsList = findViewById(R.id.playstore_goods)
        // Only the dialog-styled layout has a close button.
        findViewById<View>(R.id.iv_close)?.setSafeOnClickListener { finish() }

        mAdapter = DiamondGPStoreAdapter(mGoods)
        mGoodsList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mGoodsList.addItemDecoration(
            DividerDecoration(Color.parseColor("#EFEFEF"), 1, ScreenUtils.dp2px(14f), ScreenUtils.dp2px(14f))
        )
        mGoodsList.adapter = mAdapter
        // Opens the pay-type sheet with the pack's pid; positions beyond mGoods are ignored.
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                if (position < mGoods.size) {
                    showBottomPayInfoDialog(mGoods[position].pid)
                }
            }
        })
        // Shows the cached UserInfo.gold before anything loads; paySuccess redraws it later.
        updateGold()
    }

    override fun initData(savedInstanceState: Bundle?) {
        mViewModel.getPlayStoreGoods()
    }

    override fun fetchData() {
        fetchData(mViewModel.goodsLiveData, { getPlayStoreGoodsSuccess(it) })
        fetchData(mViewModel.billingResultLiveData, { onBillingResult(it) })
        fetchData(mViewModel.payResultLiveData, { paySuccess(it) })
        fetchData(mViewModel.mobikwikLiveData, { mobikwikPay(it) })
        // Payssion: its page ends on the app's wallet link, which WebViewActivity opens in
        // WalletActivity to fetch the result.
        fetchData(mViewModel.payssionLiveData, { WebViewActivity.startActivity(this, it.url) })
    }

    private fun updateGold() {
        mTvBalanceGold.text = UserInfo.gold.toString()
    }

    private fun getPlayStoreGoodsSuccess(response: DiamondGPStoreResponse) {
        Count.getInstance().onEvent("gp_goods_init_success")
        // Packs with no Play price yet show the server's default price, e.g. "USD$4.99".
        response.list.forEach {
            // Only a null gpPrice is filled in; an existing Play price is left as it is.
            if (it.gpPrice == null) {
                it.gpPrice = it.currency + "$" + it.default_price
            }
        }
        mAdapter.update(response.list)
        // Cleared first, so a response without pay types leaves the list empty.
        mPayInfos.clear()
        response.mPayInfos?.let { mPayInfos.addAll(it) }
    }

    private fun onBillingResult(result: BillingResult) {
        // A purchase's loading dialog can still be waiting to attach when the failure arrives: let
        // it attach, then close it.
        supportFragmentManager.executePendingTransactions()
        // The loading dialog closes for every result code, including codes that get no message
        // below.
        hideLoading()
        // Codes not listed here, success included, show nothing.
        when (result.responseCode) {
            BillingResponseCode.USER_CANCELED -> ToastUtil.showShortToast(R.string.payments_cancelled)
            BillingResponseCode.FEATURE_NOT_SUPPORTED,
            BillingResponseCode.BILLING_UNAVAILABLE,
            BillingResponseCode.SERVICE_UNAVAILABLE,
            BillingResponseCode.SERVICE_TIMEOUT -> DialogFactory.createGooglePayUnavailableDialog(this, false)
            // 交易等待中
            12 -> ToastUtil.showShortToast(result.debugMessage)
        }
    }

    private fun paySuccess(result: PayResult) {
        // Any successful payment clears the first-recharge flag.
        UserInfo.isFirstRecharge = false
        Count.getInstance().onEvent("gp_success")
        Count.countPurchase(this, result.isFirstRecharge, result.currency, result.price, result.fbPrice)
        ToastUtil.showShortToast(R.string.store_pay_success)
        // The delta is taken before the stored balance changes.
        UserInfo.rechargedTotal += (result.gold - UserInfo.gold)
        // result.gold is treated as the new total. With 100 held before and 600 returned,
        // rechargedTotal grew by 500 above and the stored balance becomes 600.
        UserManager.updateGold(result.gold)
        // Posts the new balance to other screens with 2 as the first argument; updateGold then
        // redraws this screen.
        EventBus.getDefault().post(UpdateMoneyEvent(2, result.gold))
        updateGold()
    }

    private fun mobikwikPay(html: MobikwikResponse) {
        Count.getInstance().onEvent("mobikwik_open")
        // The self-posting form is written to filesDir/pay/pay.html and shown through the
        // FileProvider.
        val dir = File(filesDir, "pay")
        if (!dir.exists()) {
            // mkdirs also creates any missing parent folders; an existing folder is reused.
            dir.mkdirs()
        }
        val page = File(dir, "pay.html")
        FileUtils.writeByteArrayToFile(page, html.toHtml().toByteArray())
        // The authority must match the FileProvider declared for the app, or getUriForFile throws.
        val uri: Uri = FileProvider.getUriForFile(this, "com.obnotro.pure.FileProvider", page)
        WebViewActivity.startActivity(this, uri.toString())
    }

    private fun showBottomPayInfoDialog(pid: String) {
        Count.getInstance().onEvent("recharge_show_paytype_dialog")
        val bottomSheetDialog = BottomSheetDialog(this)
        val layout: View = LayoutInflater.from(this).inflate(R.layout.layout_bottom_dialog_pay_info, null)
        val payInfoList: RecyclerView = layout.findViewById(R.id.premium_list)
        // Only the pay types that list this pack are offered.
        val payInfos = mPayInfos.filter { it.limit != null && it.limit.contains(pid) && it.url_type != 1 }
        // The sheet can be empty when no type lists the pack or the goods response has not arrived
        // yet.
        val payInfoAdapter = PayInfoAdapter(payInfos)
        payInfoList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        payInfoList.adapter = payInfoAdapter
        payInfoAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            if (position < payInfos.size) {
                // The sheet closes before any flow starts. A url_type other than 0, 5 or 6 closes
                // it and starts nothing.
                bottomSheetDialog.dismiss()
                val payInfo = payInfos[position]
                // 0 Google Play, 5 Mobikwik, 6 Payssion.
                when (payInfo.url_type) {
                    0 -> mViewModel.launchPurchaseFlow(this, pid)
                    5 -> mViewModel.launchMobikwikPurchaseFlow(pid, payInfo.txnType)
                    6 -> mViewModel.launchPayssionFlow(pid, payInfo.pmId)
                }
            }
        })
        bottomSheetDialog.setContentView(layout)
        bottomSheetDialog.show()
    }
}
