/*
 * A dialog callback that opens the app's settings screen through AndPermission, started with the
 * activity's REQ_CODE_PERMISSION request code.
 */
package com.obnotro.pure.mvvm.splash

import com.afollestad.materialdialogs.MaterialDialog
import com.yanzhenjie.permission.AndPermission

internal class OpenAppSettingsAction(private val activity: SplashActivity) : (MaterialDialog) -> Unit {

    override fun invoke(it: MaterialDialog) {

        // 跳转到应用设置界面
        AndPermission.with(activity)
                .runtime()
                .setting()
                .start(activity.REQ_CODE_PERMISSION)
    }
}
