/*
 * Hosts a two-page pager that pairs the followed list with the followers list under a tabbed
 * indicator. initViews sets up the status bar, title and back arrow, then builds the fragments and
 * a CommonPagerAdapter. It also builds a CommonNavigator whose adapter makes one colour-changing
 * title per entry in titles, plus a single line indicator. ViewPagerHelper.bind links the
 * indicator to the pager, so swipes move the line and tab taps change the page. Finally the
 * "title" int extra picks the starting page, which defaults to 0.
 */
package com.obnotro.pure.mvvm.activity

import android.content.Context
import android.os.Bundle
import android.util.TypedValue

import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.mvvm.base.BaseActivity
import com.obnotro.pure.mvvm.followers.FollowersFragment
import com.obnotro.pure.mvvm.main.followings.FollowedListFragment
import com.obnotro.pure.ui.adapter.CommonPagerAdapter

import com.obnotro.pure.core.color
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.utils.ScreenUtils

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class WatchlistActivity  : BaseActivity() {
    private lateinit var mIndicator: MagicIndicator
    //当前vp的position
    private var mCurrentPos = 0
    lateinit var mViewPager:ViewPager

    override fun initViews(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true)
            .statusBarColor(R.color.colorPrimaryDark)
            .fitsSystemWindows(true).init()
        setTitle(R.string.watchlist_title)
        showArrowBackIcon()
        mIndicator = findViewById(R.id.pager_indicator)
        mViewPager = findViewById(R.id.viewpager)
        // titles and listFragment must keep the same length and order, because getCount uses
        // titles.size while the pages come from listFragment; index 1 in one is index 1 in the
        // other.
        val titles = listOf(getString(R.string.title_follow), getString(R.string.title_follower))
        val listFragment = listOf(
            FollowedListFragment.newInstance(false),
            FollowersFragment.newInstance()
        )

        val pagerAdapter = CommonPagerAdapter(supportFragmentManager, listFragment)
        mViewPager.adapter = pagerAdapter
        val commonNavigator = CommonNavigator(this)
        // The navigator asks this adapter for a count, one title view per index and a single
        // indicator.
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val nmtv = ColorTransitionPagerTitleView(context).apply {
                    normalColor = color(R.color.title_bar_nor_color)
                    selectedColor = color(R.color.title_bar_selected_color)
                }
                nmtv.text = titles[index]
                // Tapping a tab jumps the pager to that index, and the page change then flows back
                // to the indicator through the binding below.
                nmtv.setSafeOnClickListener { mViewPager.currentItem = index }
                nmtv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                return nmtv
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                return LinePagerIndicator(context).apply {
                    // MODE_WRAP_CONTENT sizes the line to the width of the title text, and the 4dp
                    // padding on each side widens it slightly past the text.
                    mode = LinePagerIndicator.MODE_WRAP_CONTENT
                    setColors(color(R.color.title_bar_selected_color))
                    lineHeight = ScreenUtils.dp2px(4f).toFloat()
                    xOffset = ScreenUtils.dp2px(8f).toFloat()
                    setPadding(
                        ScreenUtils.dp2px(4f),
                        0,
                        ScreenUtils.dp2px(4f),
                        0
                    )
                }
            }
        }
        // Adjust mode spreads the tabs across the full width instead of scrolling them, and
        // follow-touch makes the line track the finger during a swipe.
        commonNavigator.isAdjustMode = true
        commonNavigator.isFollowTouch = true
        mIndicator.navigator = commonNavigator
        // Registers the indicator with the pager so that scroll and selection events drive it;
        // without this the line would not move on swipes.
        ViewPagerHelper.bind(mIndicator, mViewPager)

        //设置当前position
        mCurrentPos =  intent.getIntExtra("title",0)
        // ViewPager clamps an out-of-range index, so an extra of 5 would open the last page.
        mViewPager.setCurrentItem(mCurrentPos)
    }

    override fun getLayoutId(): Int = R.layout.activity_watchlist

}
