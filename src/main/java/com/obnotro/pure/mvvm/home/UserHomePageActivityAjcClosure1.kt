/*
 * Unpacks an AroundClosure state array and passes the activity in slot 0 and the join point in
 * slot 1 to showChooseCallTypeDialog_aroundBody0.
 */
package com.obnotro.pure.mvvm.home

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class `UserHomePageActivity$AjcClosure1`(os: Array<Any>) : AroundClosure(os) {

    override fun run(os: Array<Any>): Any? {
        val args = state
        UserHomePageActivity.showChooseCallTypeDialog_aroundBody0(args[0] as UserHomePageActivity, args[1] as JoinPoint)
        // The target returns nothing, so null is handed back.
        return null
    }
}
