/*
 * Wraps a click handler so clicks within defaultInterval milliseconds of the last accepted click
 * are ignored.
 */
package com.obnotro.pure.widgets

import android.os.SystemClock
import android.view.View

class SafeClickListener(private var defaultInterval: Int = 500,
                        private val onSafeClick: (View) -> Unit) : View.OnClickListener {

    private var lastTimeClicked: Long = 0

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        // Only accepted clicks restart the interval.
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeClick.invoke(v)
    }
}
