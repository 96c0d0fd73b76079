/*
 * Any click on the given view sets the activity's float text to a fixed placeholder string.
 */
package com.obnotro.pure.mvvm.main

import android.view.View

internal class FloatTextNotSet(val act: MainActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        act.mFloatText.text = "未设置"
    }
}
