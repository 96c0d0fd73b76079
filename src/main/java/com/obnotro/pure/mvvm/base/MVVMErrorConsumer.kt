/*
 * RxJava error handler that turns any Throwable into an error Resource on the given LiveData. A
 * ResponseThrowable may first raise an EventBus event by its code, while other throwables are
 * converted by ExceptionHandle and logged. Apart from code 1215, every error is also recorded to
 * Crashlytics, and subclasses can override onError.
 */
package com.obnotro.pure.mvvm.base

import androidx.lifecycle.MutableLiveData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.event.SessionErrorEvent
import com.obnotro.pure.event.UpdateVersionEvent
import com.obnotro.pure.http.exception.ExceptionHandle
import com.obnotro.pure.http.exception.ResponseThrowable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

open class MVVMErrorConsumer<T> : Consumer<Throwable> {
    private var liveData: MutableLiveData<Resource<T>>

    /**
     * Optional payload placed in the error Resource, so observers can still show it alongside the
     * failure.
     */
    private var data: T? = null

    constructor(liveData: MutableLiveData<Resource<T>>) {
        this.liveData = liveData
    }

    constructor(liveData: MutableLiveData<Resource<T>>, data: T?) {
        this.liveData = liveData
        this.data = data
    }

    @Throws(Exception::class)
    override fun accept(e: Throwable) {
        if (e is ResponseThrowable) {
            // Returns before onError and the Crashlytics record, so observers get no error state
            // for this code.
            if (e.code==1215){
                return
            }
            when(e.code){
                1001,
                1004 -> {
                    EventBus.getDefault().post(SessionErrorEvent())
                }
                //需要更新版本
                1005 -> {
                    EventBus.getDefault().post(UpdateVersionEvent())
                }
                else -> {
                    // do nothing
                }
            }
            onError(e)
        } else {
            val error = ExceptionHandle.handleException(e)
            onError(error)
            L.e(e)
        }
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    open fun onError(throwable: ResponseThrowable) {
        if (data == null) {
            liveData.postValue(Resource.error(throwable))
        } else {
            liveData.postValue(Resource.error(data, throwable))
        }
    }
}
