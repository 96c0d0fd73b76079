/*
 * Lets the user pick a country built from the locales the runtime makes available, listed in a
 * RecyclerView with a bubble section scroller. It returns the pick to the caller through
 * setResult. initViews fills the country list first, then builds two adapters that share that
 * list, wires scroller and scroll listener, and attaches the item click handler last. The
 * mProgrammaticScroll flag stops a scroll started from the scroller from feeding straight back
 * into the section highlight.
 */
package com.obnotro.pure.mvvm.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cdflynn.android.library.scroller.BubbleScroller
import cdflynn.android.library.scroller.ScrollerListener
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.model.CountryBean
import com.obnotro.pure.mvvm.base.BaseActivity
import com.obnotro.pure.mvvm.base.OnItemClickListener
import com.obnotro.pure.ui.adapter.ContactAdapter
import com.obnotro.pure.ui.adapter.ContactScrollerAdapter
import com.obnotro.pure.utils.SystemUtils
import java.util.HashSet
import java.util.Locale

class ChooseCountryActivity : BaseActivity() {
    private val countries = ArrayList<CountryBean>()
    /**
     * Holds country codes already met, so each code is listed at most once.
     */
    private val countriesSet = HashSet<String>()
    private lateinit var mContactAdapter: ContactAdapter
    private lateinit var mContactScrollerAdapter: ContactScrollerAdapter
    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Set after each scroller-driven scroll; the next onScrolled consumes it and skips the
     * highlight update. It starts true, so the first onScrolled is skipped as well.
     */
    private var mProgrammaticScroll = true
    private lateinit var scroller: BubbleScroller
    private lateinit var recycler: RecyclerView
    override fun getLayoutId(): Int {
        return R.layout.activity_choose_country
    }

    /**
     * Must run after mContactAdapter is assigned in initViews, since it is lateinit and would
     * throw before then.
     */
    private fun initData(savedInstanceState: Bundle?) {
        mContactAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The click position is used directly as an index into countries.
                val bean = countries[position]
                val intent = Intent()
                intent.putExtra("country_code", bean.countryCode)
                intent.putExtra("country_name", bean.countryName)
                // Hands the code and name back under country_code and country_name with RESULT_OK,
                // then closes the screen.
                setResult(RESULT_OK, intent)
                finish()
            }
        })
    }

    /**
     * Both collections are cleared first, so a repeat call does not duplicate entries.
     */
    private fun getCountries() {
        countriesSet.clear()
        countries.clear()
        val locales = Locale.getAvailableLocales()

        // 过滤掉没有国家代码的地区
        for (locale in locales) {
            if (locale == null) continue
            val countryCode = locale.country
            val countryName = locale.getDisplayCountry(Locale.ENGLISH)
            // add runs before the emptiness checks, so an empty code is recorded too, and a code
            // seen again returns false. For example, with en_US and then es_US, the second add
            // returns false, so United States appears once.
            val added = countriesSet.add(countryCode)
            if ("" != countryName && added && "" != countryCode) {
                val code = CountryBean()
                code.countryName = countryName
                code.countryCode = countryCode
                countries.add(code)
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The list is filled before the adapters that wrap it are created.
        getCountries()
        scroller = findViewById(R.id.bubble_scroller)
        recycler = findViewById(R.id.recycler)
        val title = getString(R.string.activity_choose_country_title)
        setTitle(title)
        showArrowBackIcon()
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true).statusBarColor(R.color.colorPrimaryDark).init()
        mContactScrollerAdapter =
            ContactScrollerAdapter(countries)
        mContactAdapter = ContactAdapter(this, countries, mContactScrollerAdapter)
        mLayoutManager = LinearLayoutManager(this)
        scroller.setSectionScrollAdapter(mContactScrollerAdapter)
        scroller.setScrollerListener(mScrollerListener)
        scroller.setRtl(SystemUtils.isRTL())
        recycler.layoutManager = mLayoutManager
        recycler.adapter = mContactAdapter
        // Starts with the first section highlighted.
        scroller.showSectionHighlight(0)
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (mProgrammaticScroll) {
                    mProgrammaticScroll = false
                    return
                }
                // This returns RecyclerView.NO_POSITION (-1) when no item is fully visible, and
                // that value is passed on to sectionFromPosition unchanged.
                val position = mLayoutManager.findFirstCompletelyVisibleItemPosition()
                scroller.showSectionHighlight(mContactScrollerAdapter.sectionFromPosition(position))
            }
        })

        initData(savedInstanceState)
    }

    /**
     * Both callbacks scroll the list to the section's start position and raise the flag, so the
     * scroll they cause does not overwrite the highlight the scroller already shows.
     */
    private val mScrollerListener: ScrollerListener = object : ScrollerListener {
        override fun onSectionClicked(sectionPosition: Int) {
            val position = mContactScrollerAdapter.positionFromSection(sectionPosition)
            recycler.smoothScrollToPosition(position)
            mProgrammaticScroll = true
        }

        override fun onScrollPositionChanged(percentage: Float, sectionPosition: Int) {
            val position = mContactScrollerAdapter.positionFromSection(sectionPosition)
            recycler.smoothScrollToPosition(position)
            mProgrammaticScroll = true
        }
    }
}
