/*
 * Shows a full-screen recharge screen that loads Play Store goods through StoreViewModel and lists
 * three of them. Tapping a good opens a bottom sheet of payment methods filtered by that good's
 * pid. The chosen method starts either the Google Play billing flow or the Mobikwik flow. Results
 * come back through the LiveData observers registered in fetchData: the goods list, billing
 * errors, purchase success and Mobikwik HTML. mPayInfos is filled from the goods response and read
 * by the sheet, while UserInfo.gold and rechargedTotal drive the balance text and the highlighted
 * notice of how much is left to reach 2000.
 */
package com.obnotro.pure.mvvm.store

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.obnotro.pure.R
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.color
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.model.PayInfo
import com.obnotro.pure.model.response.DiamondGPStoreResponse
import com.obnotro.pure.model.response.MobikwikResponse
import com.obnotro.pure.mvvm.activity.WebViewActivity
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.adapter.GPGoodsAdapter
import com.obnotro.pure.utils.FileUtils
import com.obnotro.pure.utils.ScreenUtils
import com.obnotro.pure.utils.ToastUtil
import com.obnotro.pure.widgets.dialog.DialogFactory
import com.obnotro.pure.widgets.easyrecyclerview.decoration.DividerDecoration
import java.io.File
import net.lucode.hackware.magicindicator.buildins.UIUtil

/**
 * Activity shown as a dialog, whose window is stretched to full screen in setViewsAndEvents.
 */
class RechargeGclidDialogActivity : BaseLifecycleActivity<StoreViewModel>() {
    private lateinit var mIvClose: ImageView
    private lateinit var mTvBalanceGold: TextView
    private lateinit var mGpStoreGoodsList: RecyclerView
    private lateinit var mTvGet2000Notice: TextView
    private lateinit var mPayInfoList: RecyclerView
    private lateinit var mAdapter: GPGoodsAdapter
    /**
     * Holds every payment method from the latest goods response; stays empty until that response
     * arrives, so a sheet opened earlier lists no methods.
     */
    private val mPayInfos = mutableListOf<PayInfo>()
    private lateinit var mPayInfoAdapter: PayInfoAdapter

    //支付初始化失败弹框
    private var payInitFailed: DialogFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_dialog_recharge_gclid
    }

    /**
     * Only requests the goods; the response arrives later through goodsLiveData, which is observed
     * in fetchData.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mViewModel.getPlayStoreGoods()
    }

    override fun createViewModel(): StoreViewModel {
        return createViewModelFromFactory(
            BillingViewModelFactory(
                application,
                "YOUR_GOOGLE_PLAY_PUBLIC_KEY"
            )
        )
    }

    override fun getViewModelClass(): Class<StoreViewModel> {
        return StoreViewModel::class.java
    }

    /**
     * Binds the views and wires the clicks. It ends with updateGold, which needs mTvBalanceGold
     * and mTvGet2000Notice already assigned because they are lateinit.
     */
    override fun setViewsAndEvents() {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT) //dialog全屏显示

        mIvClose = findViewById(R.id.iv_close)
        mTvBalanceGold = findViewById(R.id.balance_gold)
        mGpStoreGoodsList = findViewById(R.id.playstore_goods)
        mTvGet2000Notice = findViewById(R.id.tv_title)

        mIvClose.setSafeOnClickListener {
            finish()
        }

        mAdapter = GPGoodsAdapter()
        mGpStoreGoodsList.adapter = mAdapter
        mGpStoreGoodsList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mGpStoreGoodsList.addItemDecoration(
            DividerDecoration(
                color(R.color.divider),
                1,
                ScreenUtils.dp2px(14f),
                ScreenUtils.dp2px(14f)
            )
        )
        // Each row's pid decides which payment methods the bottom sheet offers.
        mAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val pid = mAdapter.data[position].pid
            showBottomPayInfoDialog(pid)
        })

        updateGold()

    }

    override fun fetchData() {
        fetchData(mViewModel.goodsLiveData, {
            getPlayStoreGoodsSuccess(it)
        })
        fetchData(mViewModel.billingResultLiveData, {
            // Only cancellation and the four unavailable or timeout codes react; every other
            // response code is ignored here.
            when (it!!.responseCode) {
                BillingResponseCode.USER_CANCELED -> {
                    showCancelPayMsg()
                }
                BillingResponseCode.FEATURE_NOT_SUPPORTED,
                BillingResponseCode.BILLING_UNAVAILABLE,
                BillingResponseCode.SERVICE_UNAVAILABLE,
                BillingResponseCode.SERVICE_TIMEOUT -> {
                    payInitFailure()
                }
            }
        })
        // paySuccess already updates the gold and refreshes the views; the two calls after it
        // repeat that with the same gold value.
        fetchData(mViewModel.payResultLiveData, {
            paySuccess(it.isFirstRecharge, it.currency, it.price, it.fbPrice, it.gold)
            UserManager.updateGold(it.gold)
            updateGold()
        })
        // The Mobikwik flow started from the bottom sheet ends here, with its HTML opened in a
        // WebView.
        fetchData(mViewModel.mobikwikLiveData, { mobikwikPay(it) })
    }

    private fun updateGold() {
        mTvBalanceGold.text = UserInfo.gold.toString()
        setGet2000NoticeText()
    }

    /**
     * Builds the notice of coins still missing to reach 2000 and enlarges and recolors the
     * numbers. For example, rechargedTotal 500 gives tip 1500, and both "1500" and the first
     * "2000" are highlighted.
     */
    private fun setGet2000NoticeText() {
        //差2000金币
        var tip = 2000 - UserInfo.rechargedTotal
        // A negative tip is shown as "0", so a total above 2000 never displays a negative amount.
        val tipStr = getString(R.string.get_2000_tip, if (tip >= 0) tip else "0", "2000")
        val highlightColor = ColorStateList.valueOf(Color.parseColor("#FDFE33"))
        val builder = SpannableStringBuilder(tipStr)
        // With nothing recharged, tip equals 2000, so every "2000" in the text is highlighted by
        // the loop instead.
        if (UserInfo.rechargedTotal == 0) {
            var start: Int = 0
            while (start < tipStr.length) {
                val highlightStart: Int = tipStr.indexOf("2000", start)
                if (highlightStart == -1) {
                    break
                }
                val span = TextAppearanceSpan(
                    null,
                    Typeface.NORMAL,
                    ScreenUtils.sp2px(20f),
                    highlightColor,
                    null
                )
                builder.setSpan(span, highlightStart, highlightStart + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                // Moving past the match ends the loop once no further "2000" is found.
                start = highlightStart + 4
            }
        } else {
            // Clamped so the number searched for matches the "0" passed to the format string.
            if (tip < 0) {
                tip = 0
            }
            val tipStrStart = tipStr.indexOf(tip.toString())
            if (tipStrStart != -1) {
                val span = TextAppearanceSpan(
                    null,
                    Typeface.NORMAL,
                    ScreenUtils.sp2px(20f),
                    highlightColor,
                    null
                )
                builder.setSpan(
                    span,
                    tipStrStart,
                    tipStrStart + tip.toString().length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            val tip2000 = tipStr.indexOf("2000")
            if (tip2000 != -1) {
                val span = TextAppearanceSpan(
                    null,
                    Typeface.NORMAL,
                    ScreenUtils.sp2px(20f),
                    highlightColor,
                    null
                )
                builder.setSpan(span, tip2000, tip2000 + "2000".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        mTvGet2000Notice.text = builder
    }

    /**
     * 获取GP商品回调
     */
    fun getPlayStoreGoodsSuccess(diamondResponse: DiamondGPStoreResponse) {

        Count.getInstance().onEvent("gp_goods_init_success")

        // Builds the display price by joining currency, "$" and default_price, e.g. "US" and
        // "0.99" give "US$0.99".
        diamondResponse.list.forEach {
            it.gpPrice = it.currency + "$" + it.default_price
        }
        diamondResponse.list.let {
            // Only the first three goods are passed to the list.
            mAdapter.setNewData(it.subList(0, 3))
        }
        // The list is replaced, not appended to, so a repeated response does not duplicate payment
        // methods.
        mPayInfos.clear()
        mPayInfos.addAll(0, diamondResponse.mPayInfos.subList(0, diamondResponse.mPayInfos.size))
    }

    /**
     * Picks the message by whether Google Play services report SUCCESS, then builds the tips
     * dialog on the first call. Later calls reuse the stored instance and show it again under the
     * same tag.
     */
    fun payInitFailure() {
        Count.getInstance().onEvent("gp_sdk_init_failed")
        val msgResId: String?
        val isGPAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
        msgResId = if (isGPAvailable != ConnectionResult.SUCCESS) {
            resources.getString(R.string.store_gppay_init_failure)
        } else resources.getString(R.string.store_gppay_init_failure3)
        if (payInitFailed == null) {
            payInitFailed = DialogFactory.createTipsDialog(
                this, arrayOf(
                    DialogInterface.OnClickListener { _, _ ->
                        payInitFailed!!.dismiss()
                    }
                ), arrayOf<String>(
                    resources.getString(
                        android.R.string.ok
                    )
                ),
                resources.getString(R.string.dialog_title),
                msgResId, true, "payInitFailureDialog"
            )
        } else {
            payInitFailed!!.show(supportFragmentManager, "payInitFailureDialog")
        }
    }

    fun paySuccess(
        isFirstRecharge: Boolean,
        currency: String?,
        price: String?,
        fbPrice: String?,
        gold: Int
    ) {
        // Cleared before the event is counted; the isFirstRecharge parameter still carries the
        // value from the payment result.
        UserInfo.isFirstRecharge = false;
        Count.getInstance().onEvent("gp_success")
        Count.countPurchase(this, isFirstRecharge, currency, price, fbPrice)
        ToastUtil.showShortToast(R.string.store_pay_success)
        // The old balance is read before UserManager.updateGold replaces it, so the difference is
        // the gold gained. For example, a balance of 100 and a new total of 600 add 500 to
        // rechargedTotal.
        UserInfo.rechargedTotal += (gold - UserInfo.gold)
        UserManager.updateGold(gold)
        updateGold()
    }

    /**
     * Writes the Mobikwik HTML to pay/pay.html under filesDir, creating the folder when missing.
     * It then opens the file in WebViewActivity through a content URI from the FileProvider
     * authority.
     */
    fun mobikwikPay(html: MobikwikResponse) {
        Count.getInstance().onEvent("mobikwik_open")
        val file = File(filesDir, "pay")
        val txt = File(file, "pay.html")
        if (!file.exists()) {
            file.mkdirs()
        }
        FileUtils.writeByteArrayToFile(txt, html.toHtml().toByteArray())
        val uri: Uri = FileProvider.getUriForFile(this, "com.obnotro.pure.FileProvider", txt)
        WebViewActivity.startActivity(this, uri.toString())
    }

    fun showCancelPayMsg() {
        ToastUtil.showShortToast(R.string.payments_cancelled)
    }

    /**
     * Builds a new sheet, list and adapter on every tap. mPayInfoList is reassigned each time, so
     * it only refers to the sheet opened last.
     */
    private fun showBottomPayInfoDialog(pid: String) {
        Count.getInstance().onEvent("recharge_show_paytype_dialog")
        val bottomSheetDialog = BottomSheetDialog(this)
        val mPayInfoListLayout: View =
            LayoutInflater.from(this).inflate(R.layout.layout_bottom_dialog_pay_info, null)
        mPayInfoList = mPayInfoListLayout.findViewById(R.id.premium_list)
        val mFilterPayList: MutableList<PayInfo> = mutableListOf<PayInfo>()
        for (payInfo in mPayInfos) {
            // A method with a null or empty limit is never offered. One is kept only when its
            // limit contains this pid and its url_type is neither 1 nor 6.
            if (payInfo.limit != null && payInfo.limit.size > 0) {
                // pay types 1 and 6 are not offered here
                if (payInfo.limit.contains(pid) && payInfo.url_type != 1 &&
                    payInfo.url_type != 6
                ) {
                    mFilterPayList.add(payInfo)
                }
            }
        }
        mPayInfoAdapter = PayInfoAdapter(mFilterPayList)
        mPayInfoList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val divider = DividerDecoration(
            Color.parseColor("#362E45"), 1,
            UIUtil.dip2px(this, 16.0), UIUtil.dip2px(this, 16.0)
        )
        divider.setDrawHeaderFooter(false)
        divider.setDrawLastItem(false)
        mPayInfoList.addItemDecoration(divider)
        mPayInfoList.adapter = mPayInfoAdapter
        mPayInfoAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            if (position < mFilterPayList.size) {
                bottomSheetDialog.dismiss()
                val payInfo = mFilterPayList[position]
                // url_type 0 starts Google Play billing, whose outcome reaches
                // billingResultLiveData or payResultLiveData. url_type 5 starts Mobikwik, whose
                // outcome reaches mobikwikLiveData. Any other type only closes the sheet.
                if (payInfo.url_type == 0) {
                    mViewModel.launchPurchaseFlow(this, pid)
                } else if (payInfo.url_type == 5) {
                    mViewModel.launchMobikwikPurchaseFlow(pid, payInfo.txnType)
                }
            }
        })
        bottomSheetDialog.setContentView(mPayInfoListLayout)
        bottomSheetDialog.show()
    }

}
