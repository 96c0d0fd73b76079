/*
 * A click handler that shows a toast saying auto reply must be turned on, but only while the given
 * EditText is disabled.
 */
package com.obnotro.pure.mvvm.reply

import android.view.View
import android.widget.EditText
import com.obnotro.pure.R
import com.obnotro.pure.utils.ToastUtil

class EditTextDisabledToastListener(private val editText: EditText?) : Function1<View, Unit> {
    override fun invoke(it: View) {
        editText?.apply {
            if (!isEnabled)
                ToastUtil.showShortToast(R.string.auto_reply_turn_on_notice)
        }
    }
}
