/*
 * A suspendable callback that waits 100 ms, then requests rank list page 1 from the fragment's
 * view model.
 */
package com.obnotro.pure.mvvm.discover

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * 排行榜列表恢复刷新
 */
internal class DiscoverResumeRankLoader(private val fragment: DiscoverFragment) :
    suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        delay(100L)
        fragment.mViewModel.getRankList(1)
    }
}
