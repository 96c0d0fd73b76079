/*
 * Holds a lazily created Handler bound to the main looper for shared posting.
 */
package com.obnotro.pure.core

import android.os.Handler
import android.os.Looper

object Global {
    val handler by lazy { Handler(Looper.getMainLooper()) }
}
