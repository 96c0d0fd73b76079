/*
 * Clears a finished animation from the given view. The start and repeat events do nothing.
 */
package com.obnotro.pure.mvvm.home

import android.view.View
import android.view.animation.Animation

class ShowAndHiddenAnimationListener(
    private val view: View?
) : Animation.AnimationListener {

    override fun onAnimationRepeat(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        // A null view is skipped.
        view?.clearAnimation()
    }

    override fun onAnimationStart(animation: Animation) {

    }
}
