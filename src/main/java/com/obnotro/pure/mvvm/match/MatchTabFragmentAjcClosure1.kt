/*
 * AspectJ around-closure: run takes the fragment and join point from state, calls
 * MatchTabFragment.onMatchClick_aroundBody0 and returns null.
 */
package com.obnotro.pure.mvvm.match

import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.internal.AroundClosure

class MatchTabFragmentAjcClosure1(args: Array<Any>) : AroundClosure(args) {

    override fun run(args: Array<Any>): Any? {
        val `this` = state[0] as MatchTabFragment
        val joinPoint = state[1] as JoinPoint
        MatchTabFragment.onMatchClick_aroundBody0(`this`, joinPoint)
        return null
    }
}
