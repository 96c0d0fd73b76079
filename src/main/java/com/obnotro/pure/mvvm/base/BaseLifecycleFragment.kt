/*
 * Fragment counterpart of the lifecycle activity base: it creates a fragment-scoped ViewModel in
 * initView, runs the view, data and fetch hooks in order, and observes Resource LiveData with
 * loading, success and error handling. Loading calls go to the host when it is a BaseActivity and
 * are dropped otherwise.
 */
package com.obnotro.pure.mvvm.base

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.utils.ToastUtil

abstract class BaseLifecycleFragment<T : BaseViewModel> : BaseFragment() {

    lateinit var mViewModel: T
        protected set

    override fun initView(savedInstanceState: Bundle?) {
        // Since initView runs from onCreateView, this runs each time the view is created;
        // ViewModelProvider(this) returns the same instance while the fragment lives.
        mViewModel = getViewModel(getViewModelClass())//创建ViewModel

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
        success: ((V) -> Unit) = {},
        error: ((Resource<V>) -> Unit) = { onError(it) },
        needShowLoading: Boolean = true
    ) {
        // Bound to the view lifecycle, so observers stop at onDestroyView, and a recreated view
        // registers fresh ones instead of piling them up on the fragment.
        liveData.observe(viewLifecycleOwner) {
            if (needShowLoading) {
                when {
                    it.isLoading -> showLoading(liveData.hashCode().toString())
                    it.isFailed || it.isSuccess -> hideLoading(liveData.hashCode().toString())
                }
            }

            if (it.isSuccess) {
                // Null success data is skipped, and failures go to error, which by default is
                // onError.
                it.data?.let { it1 -> success(it1) }
            } else if (it.isFailed) {
                error(it)
            }
        }
    }


    protected open  fun showLoading(tag: String? = null) {
        (activity as? BaseActivity)?.showLoading(tag)
    }

    protected open fun hideLoading(tag: String? = null) {
        (activity as? BaseActivity)?.hideLoading(tag)
    }

    private fun getViewModel(modelClass: Class<T>): T {
        return ViewModelProvider(this).get(modelClass)
    }
}
