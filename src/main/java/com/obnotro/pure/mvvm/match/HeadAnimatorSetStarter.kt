/*
 * Adapts an AnimatorSet to a (Long) -> Unit callback; the timestamp is ignored.
 */
package com.obnotro.pure.mvvm.match

import android.animation.AnimatorSet

internal class HeadAnimatorSetStarter(private val animatorSet: AnimatorSet) : (Long) -> Unit {

    override fun invoke(timeStamp: Long) {
        animatorSet.start()
    }
}
