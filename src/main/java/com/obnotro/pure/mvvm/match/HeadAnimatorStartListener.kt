/*
 * Sets the given view to VISIBLE when the animator it listens to starts; the cancel, end and
 * repeat callbacks do nothing.
 */
package com.obnotro.pure.mvvm.match

import android.animation.Animator
import android.view.View

class HeadAnimatorStartListener(private val view: View) : Animator.AnimatorListener {

    override fun onAnimationStart(animator: Animator) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationCancel(animator: Animator) { }

    override fun onAnimationEnd(animator: Animator) { }

    override fun onAnimationRepeat(animator: Animator) { }
}
