/*
 * Rebuilds the arguments of likeVideo_aroundBody0 from the closure state: the activity, a boolean
 * and the join point.
 */
package com.obnotro.pure.mvvm.home

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure
import org.aspectj.runtime.internal.Conversions

class `VideoPlayActivity$AjcClosure1`(os: Array<Any>) : AroundClosure(os) {

    override fun run(os: Array<Any>): Any? {
        val args = this.state
        // Slot 1 holds a boxed value, and Conversions.booleanValue turns it into the primitive
        // boolean.
        VideoPlayActivity.likeVideo_aroundBody0(args[0] as VideoPlayActivity, Conversions.booleanValue(args[1]), args[2] as JoinPoint)
        return null
    }
}
