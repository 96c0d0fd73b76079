/*
 * Hosts two history ranking pages in a ViewPager, with a MagicIndicator tab bar above it. titles
 * and fragments are parallel lists: index 0 pairs the queen title with newInstance(2), and index 1
 * pairs the king title with newInstance(1). The navigator takes its count from titles and the
 * pager takes its count from fragments, so the two lists must stay the same length. The starting
 * tab comes from the pos extra that startActivity writes.
 */
package com.obnotro.pure.mvvm.rank.history

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.mvvm.base.BaseActivity
import com.obnotro.pure.ui.adapter.BaseFragmentPagerAdapter

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * 历史榜
 */
class HistoryRankActivity : BaseActivity() {

    companion object {
        /**
         * A null context does nothing. pos is stored under the key "pos", which initViews reads
         * back with 0 as its default.
         */
        fun startActivity(context: Context?, pos: Int) {
            context?.let {
                val intent = Intent(it, HistoryRankActivity::class.java)
                intent.putExtra("pos", pos)
                it.startActivity(intent)
            }
        }
    }

    lateinit var mViewPager: ViewPager

    private lateinit var mIndicator: MagicIndicator

    override fun getLayoutId(): Int {
        return R.layout.activity_history_rank
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Colors the status bar and sets fitsSystemWindows so the content sits below the bar
        // instead of under it.
        ImmersionBar.with(this)
            .statusBarColor("#EB4659")
            .fitsSystemWindows(true).init()
        showArrowBackIcon(R.color.white)
        mIndicator = findViewById(R.id.indicator)
        mViewPager = findViewById(R.id.viewpager)

        val pos = intent.getIntExtra("pos", 0)

        val titles = arrayListOf(getString(R.string.queen_title), getString(R.string.king_title))
        val fragments =
            arrayListOf(HistoryRankFragment.newInstance(2), HistoryRankFragment.newInstance(1))

        val adapter = BaseFragmentPagerAdapter(supportFragmentManager, fragments)
        mViewPager.adapter = adapter

        val commonNavigator = CommonNavigator(this)
        // getIndicator returns null, so no indicator line is drawn. The selected tab shows only
        // through ColorTransitionPagerTitleView, which blends its text from normalColor to
        // selectedColor as the pages scroll.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = Color.parseColor("#D3D3D3")
                simplePagerTitleView.selectedColor = Color.parseColor("#FFFFFF")
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.textSize = 17F
                // Tapping a title moves the pager to that index, and the indicator follows through
                // the binding set up below.
                simplePagerTitleView.setSafeOnClickListener {
                    mViewPager.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                return null
            }
        }
        // Adjust mode spreads the titles evenly across the navigator's width instead of sizing
        // each one to its text.
        commonNavigator.isAdjustMode = true

        mIndicator.navigator = commonNavigator

        // bind forwards the pager's scroll and selection callbacks to the indicator. Setting
        // currentItem after the bind lets the indicator pick up the starting page.
        ViewPagerHelper.bind(mIndicator, mViewPager)
        mViewPager.currentItem = pos
    }


}
