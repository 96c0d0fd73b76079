/*
 * Base view model that keeps RxJava subscriptions in one CompositeDisposable and publishes request
 * states to LiveData as Resource values. The show helpers wrap data or errors in a Resource and
 * hand it to postValue, which sets it on the main thread from viewModelScope. Subscriptions
 * registered through add are cleared when the view model is cleared.
 */
package com.obnotro.pure.mvvm.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.http.exception.ResponseThrowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseViewModel : ViewModel() {

    private val mDisposable = CompositeDisposable()

    fun add(disposable: Disposable) {
        mDisposable.add(disposable)
    }

    fun remove(disposable: Disposable) {
        mDisposable.remove(disposable)
    }

    /**
     * clear disposes the current subscriptions but leaves the container usable for later add
     * calls; the isDisposed check skips a container that is already disposed.
     */
    fun clearDisposable() {
        if (!mDisposable.isDisposed) {
            mDisposable.clear()
        }
    }

    /**
     * 网络请求失败时回调
     * @param e 网络请求错误信息
     */
    fun <V> showError(liveData: MutableLiveData<Resource<V>>, e: ResponseThrowable) {
        postValue(liveData, Resource.error(e))
    }

    fun <V> showError(liveData: MutableLiveData<Resource<V>>, data: V, e: ResponseThrowable) {
        postValue(liveData, Resource.error(data, e))
    }

    /**
     * Because the work runs in viewModelScope, a value sent after the view model is cleared is
     * dropped, as that scope is cancelled on clear.
     */
    private fun <V> postValue(liveData: MutableLiveData<Resource<V>>, data: Resource<V>) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                liveData.value = data
            }
        }
    }

    /**
     * 网络请求发起时回调
     */
    fun <V> showLoading(liveData: MutableLiveData<Resource<V>>) {
        postValue(liveData, Resource.loading())
    }

    fun <V> showData(liveData: MutableLiveData<Resource<V>>, data: V) {
        postValue(liveData, Resource.success(data))
    }

    // Receiver forms of showData and add, as some view models call them
    @JvmName("showDataTo")
    fun <V> MutableLiveData<Resource<V>>.showData(data: V) = showData(this, data)

    @JvmName("addTo")
    fun Disposable.add() = add(this)

    override fun onCleared() {
        super.onCleared()
        L.d("Lifecycle", this.javaClass.simpleName + " onCleared")
        clearDisposable()
    }
}
