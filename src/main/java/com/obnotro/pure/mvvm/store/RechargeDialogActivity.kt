package com.obnotro.pure.mvvm.store

import android.view.WindowManager
import com.obnotro.pure.R

/**
 * The store shown as a dialog over the current screen (LoginManager.toRecharge(ctx, false)), with
 * a close button instead of the toolbar.
 */
class RechargeDialogActivity : StoreActivity() {

    override fun getLayoutId(): Int = R.layout.layout_dialog_recharge_gclid

    override fun setViewsAndEvents() {
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT) //dialog全屏显示
        super.setViewsAndEvents()
    }
}
