/*
 * Activity base that creates a ViewModel of the subclass's class and then runs the view, data and
 * fetch hooks in that order. It lets subclasses observe LiveData of Resource with loading, success
 * and error handling. The fetchData overload that takes a LiveData drives BaseActivity's
 * showLoading and hideLoading, and routes failures to onError unless another handler is passed.
 */
package com.obnotro.pure.mvvm.base

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.mvvm.store.BillingViewModelFactory
import com.obnotro.pure.utils.ToastUtil

abstract class BaseLifecycleActivity<T : ViewModel> : BaseActivity() {

    lateinit var mViewModel: T
        protected set

    override fun initViews(savedInstanceState: Bundle?) {
        // Created first so that the three hooks below can use mViewModel.
        mViewModel = createViewModel()//创建ViewModel
        setViewsAndEvents()
        initData(savedInstanceState)
        fetchData()
    }

    /**
     * 设置view监听事件
     */
    protected abstract fun setViewsAndEvents()

    /**
     * 初始化数据
     * @param savedInstanceState
     */
    protected abstract fun initData(savedInstanceState: Bundle?)

    /**
     * 获取数据
     */
    protected abstract fun fetchData()

    /**
     * 错误回调
     * @param resource Resource<V>
     */
    fun <V> onError(resource: Resource<V>) {
        // A null or empty message shows no toast and logs nothing.
        if (!TextUtils.isEmpty(resource.errorMsg)) {
            ToastUtil.showShortToast(resource.errorMsg)
            L.e("error", resource.errorMsg)
        }
    }

    /**
     * 获取viewModel
     * @return Class<T>
     */
    protected abstract fun getViewModelClass(): Class<T>

    /**
     * @param liveData MutableLiveData<Resource<V>>
     * @param success 成功回调
     * @param error 错误回调
     * @param needShowLoading 是否需要显示loading
     */
    protected fun <V> fetchData(
        liveData: MutableLiveData<Resource<V>>,
        success: (V) -> Unit = {},
        error: ((Resource<V>) -> Unit) = { onError(it) },
        needShowLoading: Boolean = true
    ) {
        // Each call adds another observer, so observing the same LiveData twice runs every
        // callback twice.
        liveData.observe(this) {
            if (needShowLoading) {
                when {
                    // The tag is the LiveData's hash code as text, so show and hide for the same
                    // LiveData match while several sources keep separate tags.
                    it.isLoading -> showLoading(liveData.hashCode().toString())
                    it.isFailed || it.isSuccess -> hideLoading(liveData.hashCode().toString())
                }
            }

            if (it.isSuccess) {
                // A success with null data does not call success.
                it.data?.let { it1 -> success(it1) }
            } else if (it.isFailed) {
                error(it)
            }
        }
    }

    protected fun createViewModelFromFactory(factory: BillingViewModelFactory): T {
        // For view models that need constructor arguments; a subclass overrides createViewModel to
        // call this.
        return ViewModelProvider(this, factory).get(getViewModelClass())
    }

    protected open fun createViewModel(): T {
        return ViewModelProvider(this).get(getViewModelClass())
    }
}
