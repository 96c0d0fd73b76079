/*
 * Base screen that hosts an EasyRecyclerView with swipe-to-refresh and an optional warning view;
 * subclasses supply the adapter and the reload step.
 */
package com.obnotro.pure.mvvm.base

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obnotro.pure.R
import com.obnotro.pure.widgets.WarningView
import com.obnotro.pure.widgets.easyrecyclerview.EasyRecyclerView

abstract class BaseRecyclerViewActivity<T : ViewModel> : BaseLifecycleActivity<T>(), SwipeRefreshLayout.OnRefreshListener {
    protected lateinit var mRecyclerView: EasyRecyclerView
    protected var warningView: WarningView?=null

    override fun getLayoutId(): Int = R.layout.activity_easyrecyclerview

    /**
     * Binds the views, passes this activity as the refresh listener, and makes the warning view's
     * retry hide the warning and then call onResumeLoad; onRefresh itself is left to subclasses.
     */
    override fun setViewsAndEvents() {
        mRecyclerView = findViewById(R.id.recyclerview)
            warningView=findViewById(R.id.warningview)
            mRecyclerView.setRefreshListener(this)
        warningView?.addOnRetryListener { _ ->
                warningView?.hideWarning()
                onResumeLoad()
            }
    }

    override fun initData(savedInstanceState: Bundle?) {
            initAdapter()
    }

    protected abstract fun initAdapter()
    protected abstract fun onResumeLoad()
}
