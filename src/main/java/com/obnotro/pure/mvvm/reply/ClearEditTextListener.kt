/*
 * A click handler that empties the given EditText, and does nothing when it is null.
 */
package com.obnotro.pure.mvvm.reply

import android.view.View
import android.widget.EditText

class ClearEditTextListener(private val editText: EditText?) : Function1<View, Unit> {
    override fun invoke(it: View) {
        editText?.setText("")
    }
}
