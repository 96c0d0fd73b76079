/*
 * Keeps a character counter and the clear and edit icons in step with the reply EditText as the
 * user types.
 */
package com.obnotro.pure.mvvm.reply

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.obnotro.pure.R
import com.obnotro.pure.core.gone
import com.obnotro.pure.core.visible

class AutoReplyTextWatcher(
    private val editLengthView: TextView,
    private val activity: AutoReplyActivity,
    private val editText: EditText,
    private val clearIcon: View,
    private val editIcon: View
) : TextWatcher {
    /**
     * Formats the current text length into the counter string on every change.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        editLengthView.text = activity.getString(R.string.auto_reply_edit_length,
            s.length.toString())
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    /**
     * The icons depend on editText's own text rather than s. Non-empty text shows the clear icon.
     * Empty text hides it and shows the edit icon only while the field is unfocused.
     */
    override fun afterTextChanged(s: Editable) {
        if (!TextUtils.isEmpty(editText.text)) {
            clearIcon.visible()
            editIcon.gone()
        } else {
            clearIcon.gone()
            if (!editText.hasFocus()) {
                editIcon.visible()
            } else {
                editIcon.gone()
            }
        }
    }
}
