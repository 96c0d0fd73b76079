/*
 * Supplies a float callbacks builder block that registers no callbacks.
 */
package com.obnotro.pure.mvvm.main

import com.lzf.easyfloat.interfaces.FloatCallbacks

internal object EmptyFloatCallbacksBuilder: Function1<FloatCallbacks.Builder, Unit> {
    override fun invoke(builder: FloatCallbacks.Builder) {
        
    }
}
