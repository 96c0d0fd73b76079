/*
 * Searches users by the typed text, shows the results in a two-column grid with paging, and opens
 * a user's page on tap. search() stores the trimmed key and asks for the first page; the load-more
 * listener asks for later pages with the same key. A single observer gets every page. A refresh
 * replaces the grid, a later page is appended, and the warning view shows only when no rows are
 * left.
 */
package com.obnotro.pure.mvvm.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.model.response.UserListResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.mvvm.base.PageResponse
import com.obnotro.pure.ui.adapter.UserListAdapter
import com.obnotro.pure.widgets.WarningView

/**
 * 搜索用户: by name or ID, paged; a result opens the user's home page.
 */
class SearchActivity : BaseLifecycleActivity<SearchViewModel>() {

    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }

    private lateinit var mEtSearch: EditText
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mWarningView: WarningView
    private lateinit var mAdapter: UserListAdapter

    // The key of the last search; load-more keeps asking for it.
    private var mKey: String? = null

    override fun getLayoutId(): Int = R.layout.activity_search

    override fun getViewModelClass(): Class<SearchViewModel> = SearchViewModel::class.java

    override fun setViewsAndEvents() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.colorPrimaryDark)
            .init()
        showArrowBackIcon()
        setTitle(R.string.search_sumbit)

        mEtSearch = findViewById(R.id.et_search)
        mRecyclerView = findViewById(R.id.recyclerview)
        mWarningView = findViewById(R.id.warningview)

        mAdapter = UserListAdapter()
        mRecyclerView.layoutManager = GridLayoutManager(this, 2)
        mRecyclerView.adapter = mAdapter
        // Load-more reuses mKey, so editing the field without searching again does not change
        // which pages are fetched.
        mAdapter.setOnLoadMoreListener({ mViewModel.search(false, mKey) }, mRecyclerView)
        mAdapter.setOnItemClickListener { _, _, position ->
            if (position < mAdapter.data.size) {
                LoginManager.getInstance().toUserPage(this, mAdapter.data[position].aid)
            }
        }

        findViewById<View>(R.id.btn_search).setSafeOnClickListener { search() }
        mEtSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
                true
            } else {
                false
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    private fun search() {
        // The trimmed text is sent even when it is empty.
        mKey = mEtSearch.text.toString().trim()
        mWarningView.hideWarning()
        mViewModel.search(true, mKey)
    }

    override fun fetchData() {
        // On error the load-more footer is put into its failed state as well.
        fetchData(mViewModel.liveData, { showResult(it) }, { onError(it); mAdapter.loadMoreFail() })
    }

    private fun showResult(response: PageResponse<UserListResponse.SingleChatBean>) {
        if (response.isRefresh) {
            mAdapter.setNewData(response.list)
        } else {
            mAdapter.addData(response.list)
        }
        // loadMoreEnd(true) ends paging and hides the end footer; loadMoreComplete leaves paging
        // open for the next page.
        if (response.hasMore) {
            mAdapter.loadMoreComplete()
        } else {
            mAdapter.loadMoreEnd(true)
        }
        // Checked on all rows after this page is applied, so an empty later page does not show the
        // warning.
        if (mAdapter.data.isEmpty()) {
            mWarningView.showOtherWarning(R.drawable.ic_no_following, R.string.no_search_result)
        } else {
            mWarningView.hideWarning()
        }
    }
}
