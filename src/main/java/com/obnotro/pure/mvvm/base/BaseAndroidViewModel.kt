/*
 * Base ViewModel that collects RxJava subscriptions in one CompositeDisposable, cleared when the
 * ViewModel is cleared, and publishes loading, success and error states as Resource values into
 * LiveData. Every helper uses postValue, so it can be called from background threads. Values reach
 * observers later on the main thread, and if several are posted before then, only the last is
 * delivered.
 */
package com.obnotro.pure.mvvm.base

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.obnotro.pure.http.exception.ResponseThrowable

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class BaseAndroidViewModel(application: Application) : AndroidViewModel(application) {

    //CompositeDisposable 是一个 Disposable 容器，可以容纳多个 Disposable。
    // 它像一个 Disposable，调用它的 dispose方法的时候能将它内部容纳的所有 Disposable 都 dispose，统一管理 RxJava 中的订阅行为。
    private val mDisposable = CompositeDisposable()

    protected fun add(disposable: Disposable) {
        mDisposable.add(disposable)
    }

    protected fun remove(disposable: Disposable) {
        mDisposable.remove(disposable)
    }

    /**
     * clear() disposes the held subscriptions but keeps the container usable.
     */
    private fun clearDisposable() {
        if (!mDisposable.isDisposed)
            mDisposable.clear()
    }

    protected fun <V> showError(liveData: MutableLiveData<Resource<V>>, e: ResponseThrowable) {
        liveData.postValue(Resource.error(e))
    }

    fun <V> showLoading(liveData: MutableLiveData<Resource<V>>) {
        liveData.postValue(Resource.loading())
    }

    /**
     * A null liveData is skipped silently, and the data is dropped.
     */
    protected fun <V> showData(liveData: MutableLiveData<Resource<V>>?, data: V) {
        liveData?.postValue(Resource.success(data))
    }


    override fun onCleared() {
        super.onCleared()
        clearDisposable()
    }
}
