/*
 * Wraps a Kotlin function as an RxJava Consumer that forwards each item.
 */
package com.obnotro.pure.mvvm.match

import io.reactivex.functions.Consumer

internal class RxConsumer(private val function: (Any) -> Unit) : Consumer<Any> {

    override fun accept(any: Any) {
        function.invoke(any)
    }
}
