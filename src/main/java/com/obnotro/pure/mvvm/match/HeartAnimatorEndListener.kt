/*
 * Chains animations: when the animator it listens to ends, it starts the given AnimatorSet.
 * Android also calls onAnimationEnd after a cancel, so a cancel starts the set too.
 */
package com.obnotro.pure.mvvm.match

import android.animation.Animator
import android.animation.AnimatorSet

class HeartAnimatorEndListener(private val animatorSet: AnimatorSet) : Animator.AnimatorListener {

    override fun onAnimationEnd(animator: Animator) {
        animatorSet.start()
    }

    override fun onAnimationCancel(animator: Animator) { }

    override fun onAnimationRepeat(animator: Animator) { }

    override fun onAnimationStart(animator: Animator) { }
}
