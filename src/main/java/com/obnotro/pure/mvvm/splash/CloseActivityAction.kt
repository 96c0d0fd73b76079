/*
 * A dialog button callback that ignores the dialog it receives and finishes the splash activity.
 */
package com.obnotro.pure.mvvm.splash

import com.afollestad.materialdialogs.MaterialDialog

internal class CloseActivityAction(private val activity: SplashActivity) : (MaterialDialog) -> Unit {

    override fun invoke(dialog: MaterialDialog) {
        activity.finish()
    }
}
