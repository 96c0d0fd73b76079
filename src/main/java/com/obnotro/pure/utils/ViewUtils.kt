/*
 * Null-tolerant helpers that apply a single property to a view, plus one builder for
 * hanging-indent text. Each setter checks for null and then does nothing, so a missing view is
 * silently skipped instead of throwing. Most are @JvmStatic so Java code can call them as static
 * methods.
 */
package com.obnotro.pure.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.obnotro.pure.core.setSafeOnClickListener

object ViewUtils {

    @JvmStatic
    fun setText(textView: TextView?, text: CharSequence?) {
        if (textView != null) {
            textView.text = text
        }
    }

    @JvmStatic
    fun setTextColor(textView: TextView?, color: Int) {
        if (textView != null) {
            textView.setTextColor(color)
        }
    }

    @JvmStatic
    fun setVisibility(view: View?, visibility: Int) {
        if (view != null) {
            view.visibility = visibility
        }
    }

    fun setEnabled(view: View?, enabled: Boolean) {
        if (view != null) {
            view.isEnabled = enabled
        }
    }

    @JvmStatic
    fun setImageResource(view: ImageView?, resId: Int) {
        if (view != null) {
            view.setImageResource(resId)
        }
    }

    @JvmStatic
    fun setOnClickListener(view: View?, listener: (View) -> Unit) {
        if (view != null) {
            // Delegates to the app's setSafeOnClickListener extension rather than
            // View.setOnClickListener.
            view.setSafeOnClickListener(listener)
        }
    }

    @JvmStatic
    fun setBackgroundResource(view: View?, resId: Int) {
        if (view != null) {
            view.setBackgroundResource(resId)
        }
    }

    @JvmStatic
    fun setBackgroundColor(view: View?, color: Int) {
        if (view != null) {
            view.setBackgroundColor(color)
        }
    }

    /**
     * Returns the text with a LeadingMarginSpan whose first line has no margin and whose following
     * lines are indented by dpi passed through ScreenUtils.dp2px, giving a hanging indent.
     */
    fun getLeadingSpannableString(text: CharSequence, dpi: Int): SpannableString {
        val result = SpannableString(text)
        // The span covers the whole text, from 0 to its length.
        result.setSpan(LeadingMarginSpan.Standard(0, ScreenUtils.dp2px(dpi)), 0,
            result.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return result
    }
}
