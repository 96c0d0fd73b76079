/*
 * Runs timed callbacks on coroutine flows: a countdown, a count-up and a one-shot delay. Each
 * method waits and emits on Dispatchers.Default, hands each value to its tick hook in the caller's
 * scope, and calls its stop hook when the flow ends. It returns only when the flow has finished.
 */
package com.obnotro.pure.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

object Timer {

    // 循环回调
    suspend fun countDown(
        /**
         * 总计/开始时间
         */
        millisInFuture: Long,
        /**
         * 间隔
         */
        countDownInterval: Long,
        /**
         * 倒计时开始回调，只执行一次
         */
        onCountDownStart: (suspend CoroutineScope.() -> Unit) = {},
        /**
         * 倒计时结束回调，只执行一次
         */
        onCountDownStop: (suspend CoroutineScope.() -> Unit) = {},
        /**
         * 回调时间，tick
         */
        onTick: (suspend (CoroutineScope.(Long) -> Unit)) = {}
    ) {
        coroutineScope {
            flow {
                // The range needs a positive step or it throws. With 3000 and 1000 it yields 3000,
                // 2000, 1000 and 0, so four ticks arrive over about four seconds, and a negative
                // total yields none.
                for (i in millisInFuture downTo 0 step countDownInterval) {
                    // This resolves to this object's own delay, not the kotlinx one, so each wait
                    // runs a nested one-shot flow.
                    delay(countDownInterval)
                    emit(i)
                }
            }.flowOn(Dispatchers.Default)
                .onStart {
                    // The onStart receiver is the flow collector, so the scope is named by its
                    // label; the collect lambda's this is that same scope.
                    onCountDownStart.invoke(this@coroutineScope)
                }
                .onCompletion {
                    // 结束之后回调
                    onCountDownStop.invoke(this@coroutineScope)
                }
                .collect {
                    // 这个 it 就是 flow 每次 emit 出来的
                    // 这里将 emit 的值直接传递到 onTick 回调函数中
                    onTick.invoke(this, it)
                }
        }
    }

    suspend fun timer(
        /**
         * 开始时间
         */
        millisStart: Long,
        /**
         * 结束时间
         */
        millisInFuture: Long,
        /**
         * 间隔
         */
        countDownInterval: Long,
        /**
         * 计时开始回调，只执行一次
         */
        onTimerStart: (suspend CoroutineScope.() -> Unit) = {},
        /**
         * 计时结束回调，只执行一次
         */
        onTimerStop: (suspend CoroutineScope.() -> Unit) = {},
        /**
         * 回调时间，tick
         */
        onTimerTick: (suspend (CoroutineScope.(Long) -> Unit)) = {}
    ) {
        coroutineScope {
            flow {
                // With 0, 3000 and 1000 this emits 0, 1000, 2000 and 3000, the first after one
                // interval; a start above the end emits nothing.
                for (i in millisStart..millisInFuture step countDownInterval) {
                    delay(countDownInterval)
                    emit(i)
                }
            }.flowOn(Dispatchers.Default)
                .onStart {
                    onTimerStart.invoke(this@coroutineScope)
                }
                .onCompletion {
                    // onCompletion runs on a normal end, on failure or on cancellation, so the
                    // stop hook also fires when the caller is cancelled.
                    onTimerStop.invoke(this@coroutineScope)
                }
                .collect {
                    // 这个 it 就是 flow 每次 emit 出来的
                    onTimerTick.invoke(this, it)
                }
        }
    }

    suspend fun delay(
        millisDelay: Long,
        onComplete: (suspend CoroutineScope.() -> Unit) = {},
        ) {
        coroutineScope {
            flow {
                kotlinx.coroutines.delay(millisDelay)
                // The value is only a signal, and collect discards it.
                emit("")
            }.flowOn(Dispatchers.Default)
                .onCompletion {
                    // This runs after the wait ends or is cancelled.
                    onComplete.invoke(this@coroutineScope)
                }
                .collect {
                }
        }
    }
}
