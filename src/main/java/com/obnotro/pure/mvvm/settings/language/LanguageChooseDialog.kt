/*
 * Shows a language picker whose list is filled from the view model's language request, or from two
 * bundled string arrays on that fetch's second callback, and remembers the row the user taps. On
 * submit it saves the chosen code and name into UserInfo and asks the view model to send the code
 * to the server. The adapter is created in setViewsAndEvents and both list-filling paths append to
 * it, so it has to exist before any list data arrives.
 */
package com.obnotro.pure.mvvm.settings.language

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obnotro.pure.R
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.model.response.LanguageInfo
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.adapter.LanguageChooseListAdapter
import com.obnotro.pure.utils.ViewUtils

class LanguageChooseDialog : BaseLifecycleActivity<LanguageChooseViewModel>(), LanguageChooseListAdapter.OnLanguageSelectedListener {

    private lateinit var mLanguageChooseListAdapter: LanguageChooseListAdapter
    private lateinit var mProgressBar: View
    private var mLanguageCode: String? = null
    private var mLanguageName: String? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_choose_language
    }

    override fun getViewModelClass(): Class<LanguageChooseViewModel> {
        return LanguageChooseViewModel::class.java
    }

    override fun fetchData() {
        // Both callbacks for the language update end in finish, so the screen closes however the
        // update resolves.
        fetchData(mViewModel.updateLiveData, {
            finish()
        }, {
            finish()
        })

        fetchData(mViewModel.languageListLiveData, {
            // Every server item is tagged with item type 2, the same value the bundled list uses,
            // before being appended.
            for (ele in it.list) {
                ele.itemType = 2
            }
            mLanguageChooseListAdapter.addData(it.list)
        }, {
            setDefaultLanguageList()
        })

    }

    /**
     * Pairs names and codes by index, so the code array must be at least as long as the name array
     * or indexing throws ArrayIndexOutOfBoundsException; with three names, entries 0 to 2 are
     * built.
     */
    private fun setDefaultLanguageList(){
        var languageNameArray = resources.getStringArray(R.array.languageName)
        val languageCodeArray = resources.getStringArray(R.array.languageCode)
        val languageLists = ArrayList<LanguageInfo>()
        val length = languageNameArray.size
        for (i in 0 until length) {
            val languageInfo = LanguageInfo()
            languageInfo.languageName = languageNameArray[i]
            languageInfo.languageCode = languageCodeArray[i]
            languageInfo.itemType = 2
            languageLists.add(languageInfo)
        }

        mLanguageChooseListAdapter.addData(languageLists)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Only starts the request; the result reaches the adapter through the observer registered
        // in fetchData.
        mViewModel.getLanguageList()
    }

    override fun setViewsAndEvents() {
        mProgressBar = findViewById(R.id.progressBar)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        mLanguageChooseListAdapter = LanguageChooseListAdapter(ArrayList<LanguageInfo>(),this,this)
        recyclerView.adapter = mLanguageChooseListAdapter
        mLanguageChooseListAdapter.changePosition(0)
        ViewUtils.setOnClickListener(findViewById<View>(R.id.tv_action),
            {
                Count.getInstance().onEvent("language_choose_submit")
                // Nothing is saved or sent when no language was tapped; the name is
                // force-unwrapped because languageSelected always sets it together with the code.
                if(!TextUtils.isEmpty(mLanguageCode)){
                    UserInfo.languageCode = mLanguageCode!!
                    UserInfo.language = mLanguageName!!
                    mViewModel.updateLanguage(UserInfo.languageCode)
                }
                // Runs right after the update is issued, without waiting for its result.
                finish()
            })
    }

    override fun hideLoading(tag: String?) {
        ViewUtils.setVisibility(mProgressBar, View.GONE)
    }

    override fun showLoading(tag: String?) {
        ViewUtils.setVisibility(mProgressBar, View.VISIBLE)
    }

    /**
     * Keeps the latest tap until submit; a null or empty code makes submit skip saving.
     */
    override fun languageSelected(languageCode: String?,languageName: String?) {
        mLanguageCode = languageCode
        mLanguageName = languageName
    }

}
