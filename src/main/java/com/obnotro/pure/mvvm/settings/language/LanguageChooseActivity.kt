/*
 * Language picker screen that works in two modes, chosen by the "language_view_type" extra. Mode 0
 * is a settings list that returns the chosen code and name to the caller. Mode 1 is a two-column
 * grid that saves the choice on the server and then opens MainActivity. getLayoutId reads the mode
 * before setViewsAndEvents uses it. initData reads the other extras and requests the list, and
 * fetchData's observers fill the adapter. If the list request fails, the language list is built
 * from bundled string arrays instead. Taps come back through languageSelected.
 */
package com.obnotro.pure.mvvm.settings.language

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.model.response.LanguageInfo
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.mvvm.main.MainActivity
import com.obnotro.pure.ui.adapter.LanguageChooseListAdapter
import com.obnotro.pure.utils.ScreenUtils
import com.obnotro.pure.utils.ToastUtil
import com.obnotro.pure.utils.ViewUtils
import com.obnotro.pure.widgets.GridSpacingItemDecoration

/**
 * Acts as its own adapter listener, so taps in the list arrive at languageSelected.
 */
class LanguageChooseActivity : BaseLifecycleActivity<LanguageChooseViewModel>(),
    LanguageChooseListAdapter.OnLanguageSelectedListener {
    /**
     * 适配器
     */
    private lateinit var mLanguageChooseListAdapter: LanguageChooseListAdapter

    /**
     * aid
     */
    private var mAid: String? = null

    companion object {
        /**
         * Extra keys written here must match the ones read in getLayoutId and initData, and the
         * result comes back through onActivityResult with the given requestCode.
         */
        @JvmStatic
        fun startActivity(
            activity: Activity,
            languageViewType: Int,
            requestCode: Int,
            currentLanguageCode: String?,
            aid: String?
        ) {
            val intent = Intent(activity, LanguageChooseActivity::class.java)
            intent.putExtra("language_view_type", languageViewType)
            intent.putExtra("current_language_code", currentLanguageCode)
            intent.putExtra("aid", aid)

            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * request code
         */
        const val REQ_LANGUAGE = 1001

        /**
         * result code
         */
        const val RESULT_CODE = 2000
    }

    /**
     * 0 设置语言列表显示， 1 选择语言显示
     */
    private var mViewType: Int = 0

    /**
     * 当前选中的language code
     */
    private var mCurrentLanguageCode: String? = null

    /**
     * 当前选择的language name
     */
    private var mCurrentLanguageName: String? = null

    /**
     * 当前选中的positon
     */
    private var mCurrentPosition: Int = -1


    /**
     * 初始化view
     */
    override fun setViewsAndEvents() {
        ImmersionBar.with(this).statusBarDarkFont(true)
            .navigationBarDarkIcon(true).statusBarColor(R.color.colorPrimaryDark)
            .fitsSystemWindows(true).init()

        // The grid mode keeps no back arrow; only the settings-list mode shows one.
        if (mViewType == 1) {

            setTitle(R.string.choose_language)
        } else {
            setTitle(R.string.setting_language)
            showArrowBackIcon()
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)

        // Starts empty; rows are added once the language list request succeeds or the bundled
        // fallback is built.
        mLanguageChooseListAdapter = LanguageChooseListAdapter(ArrayList(), this, this)
        recyclerView.adapter = mLanguageChooseListAdapter
        if (mViewType == 1) {
            // Two columns, with the 22dp and 35dp spacing converted to pixels.
            recyclerView.layoutManager = GridLayoutManager(this, 2)
            recyclerView.addItemDecoration(
                GridSpacingItemDecoration(2, ScreenUtils.dp2px(22f), ScreenUtils.dp2px(35f), false)
            )
        } else {
            recyclerView.layoutManager = LinearLayoutManager(this)
        }

    }

    /**
     * ViewModel 对应的Class
     */
    override fun getViewModelClass(): Class<LanguageChooseViewModel> {
        return LanguageChooseViewModel::class.java
    }

    override fun initData(savedInstanceState: Bundle?) {

        mCurrentLanguageCode = intent.getStringExtra("current_language_code")
        mAid = intent.getStringExtra("aid")

        // The result arrives asynchronously through the observers registered in fetchData.
        mViewModel.getLanguageList()
    }

    /**
     * 请求返回数据
     */
    override fun fetchData() {
        fetchData(mViewModel.languageListLiveData, {
            run {
                ToastUtil.showDebugShort("getLanguageListSuccess")
                ViewUtils.setVisibility(findViewById<View>(R.id.progressBar), View.GONE)
                // Must run before addData so each item already has its background, item type and
                // the selected position.
                findCurrentLanguageCodePosition(it.list)
                mLanguageChooseListAdapter.addData(it.list)
                // Pre-selection applies only in the settings-list mode, and only when the current
                // code was matched.
                if (mViewType == 0 && mCurrentPosition != -1) {
                    mLanguageChooseListAdapter.changePosition(mCurrentPosition)
                }
            }
        },
            {
                run {
                    ToastUtil.showDebugShort("getLanguageListFail")
                    ViewUtils.setVisibility(findViewById<View>(R.id.progressBar), View.GONE)
                    // Builds the list from bundled resources, so the screen is never left empty.
                    setDefaultLanguageList()
                }
            })

        fetchData(mViewModel.updateLiveData, {
            // In the settings-list mode nothing happens on success, because that mode never calls
            // updateLanguage.
            if (mViewType == 1) {
                mCurrentLanguageCode?.let {
                    if (it.isNotEmpty()) {
                        // Empty codes or names are not saved, so a blank value never overwrites
                        // the stored language.
                        UserInfo.languageCode = it
                    }
                }
                mCurrentLanguageName?.let {
                    if (it.isNotEmpty()) {
                        UserInfo.language = it
                    }
                }
                val intent = Intent(this, MainActivity::class.java)
                mAid?.let {
                    if (it.isNotEmpty()) {
                        intent.putExtra("aid", it)
                    }
                }
                startActivity(intent)
                finish()
            }
        },
            {
                run {
                    if (mViewType == 1) {
                        mCurrentLanguageCode?.let {
                            if (it.isNotEmpty()) {
                                UserInfo.languageCode = it
                            }
                        }
                        mCurrentLanguageName?.let {
                            if (it.isNotEmpty()) {
                                UserInfo.language = it
                            }
                        }

                        val intent = Intent(this, MainActivity::class.java)
                        if (!TextUtils.isEmpty(mAid)) {
                            intent.putExtra("aid", mAid)
                        }
                        startActivity(intent)
                        finish()
                    }
                }
            })


    }

    override fun languageSelected(languageCode: String, languageName: String) {
        if (mViewType == 1) {
            // The code and name are stored first, because the updateLiveData observers read these
            // fields once the request finishes.
            mCurrentLanguageCode = languageCode
            mCurrentLanguageName = languageName
            mViewModel.updateLanguage(languageCode)
        } else {
            // Picking the language that is already current closes nothing and returns no result.
            // TextUtils.equals treats two nulls as equal, and null as unequal to any non-null
            // code.
            if (TextUtils.equals(languageCode, mCurrentLanguageCode)) {
                return
            }
            mCurrentLanguageCode = languageCode
            mCurrentLanguageName = languageName
            val intent = Intent()
            intent.putExtra("language_code", languageCode)
            intent.putExtra("language_name", languageName)
            // Hands the code and name back to the caller under the "language_code" and
            // "language_name" keys.
            setResult(RESULT_OK, intent)
            finish()
        }

    }

    /**
     * 网络请求失败设置默认数据
     */
    private fun setDefaultLanguageList() {
        val languageNames = resources.getStringArray(R.array.languageName)
        val languageCodes = resources.getStringArray(R.array.languageCode)
        val bgLanguages = resources.obtainTypedArray(R.array.BgLanguage)
        val list = ArrayList<LanguageInfo>()
        // Relies on languageCode and BgLanguage having at least as many entries as languageName,
        // matched by index.
        for (i in languageNames.indices) {
            val info = LanguageInfo()
            info.languageName = languageNames[i]
            info.languageCode = languageCodes[i]
            info.itemType = mViewType
            // If BgLanguage has no resource at index i, bg_language_choose_3 is used instead.
            info.background = bgLanguages.getResourceId(i, R.drawable.bg_language_choose_3)

            if (TextUtils.equals(info.languageCode, mCurrentLanguageCode)){
                // The position is recorded in both modes, unlike the network path, but it is
                // applied only in mode 0.
                mCurrentPosition = i
            }
            list.add(info)
        }
        // A TypedArray must be recycled once its values have been read.
        bgLanguages.recycle()

        mLanguageChooseListAdapter.addData(list)
        if (mViewType == 0 && mCurrentPosition != -1) {
            mLanguageChooseListAdapter.changePosition(mCurrentPosition)
        }
    }

    /**
     * 找到当前的code所在的位置
     */
    private fun findCurrentLanguageCodePosition(list: List<LanguageInfo>) {
        val bgLanguages = resources.obtainTypedArray(R.array.BgLanguage)
        val size = list.size
        for (index in 0 until size) {
            val item = list[index]
            item.background = bgLanguages.getResourceId(
                index % bgLanguages.length(),
                R.drawable.bg_language_choose_3
            )
            item.itemType = mViewType
            if (TextUtils.equals(mCurrentLanguageCode, item.languageCode)) {
                if (mViewType == 0) {
                    mCurrentPosition = index
                }
            }
        }
        bgLanguages.recycle()
    }

    override fun getLayoutId(): Int {
        // This runs before setViewsAndEvents uses mViewType, so the mode is known when the layout
        // and the list manager are chosen. The mode defaults to 0 when the extra is missing.
        mViewType = intent.getIntExtra("language_view_type", 0)

        return if (mViewType == 0) {
            R.layout.activity_language_choose
        } else {
            R.layout.activity_language_choose_grid
        }
    }
}
