/*
 * An AspectJ around closure whose run calls loginIm_aroundBody0 with the activity and join point
 * held in its state, ignoring the passed arguments and returning null.
 */
package com.obnotro.pure.mvvm.main

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class `MainActivity$AjcClosure1`(args: Array<Any>) : AroundClosure(args) {
    override fun run(args: Array<Any?>): Any? {
        val argsArray = this.state
        MainActivity.loginIm_aroundBody0(argsArray[0] as MainActivity, argsArray[1] as JoinPoint)
        return null
    }
}
