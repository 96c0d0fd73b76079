/*
 * Hosts a three-tab report screen: income, review and chat pages in a ViewPager, with a
 * MagicIndicator title bar bound to the pager so taps and swipes stay in sync. initViews builds
 * the pager adapter first, then the navigator, then binds the two, and only then selects the
 * starting tab from the "pos" extra. The companion object starts the screen with that extra and
 * holds two yyyy-MM-dd date formatters.
 */
package com.obnotro.pure.mvvm.report

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.annotation.CheckLogin
import com.obnotro.pure.core.color
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.mvvm.base.BaseActivity
import com.obnotro.pure.mvvm.statement.CoinsStatementActivity
import com.obnotro.pure.ui.adapter.CommonPagerAdapter
import com.obnotro.pure.utils.ScreenUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.JvmStatic
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class HostCoinsReportActivity : BaseActivity() {

    /**
     * Last tab index selected from the launching intent; it is written only in initViews.
     */
    private var mCurrentPos = 0
    private lateinit var mIndicator: MagicIndicator
     lateinit var mViewPager: ViewPager

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_history, menu)
        return true
    }
    /**
     * The history action opens the coins statement screen and consumes the event; every other
     * item, including the back arrow, is left to BaseActivity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_history) {
            startActivity(Intent(this,CoinsStatementActivity::class.java))
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    override fun initViews(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.colorPrimaryDark)
            .init()
        setTitle(R.string.report)
        showArrowBackIcon()
        mIndicator = findViewById(R.id.pager_indicator)
        mViewPager = findViewById(R.id.viewpager)
        val titleList = arrayListOf(
            getString(R.string.income_report),
            getString(R.string.review_report),
            getString(R.string.chat_report))

        // Page order must match titleList: index 0 is income, 1 is review, 2 is chat. The fragment
        // argument is not the page index, so the chat page at index 2 is built with 1.
        val mFragmentList = arrayListOf<Fragment>()
        mFragmentList.add(HostReportFragment.newInstance(0))
        mFragmentList.add(ReviewReportFragment.newInstance())
        mFragmentList.add(HostReportFragment.newInstance(1))
        mViewPager.adapter = CommonPagerAdapter(supportFragmentManager, mFragmentList)

        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = color(R.color.title_bar_nor_color)
                simplePagerTitleView.selectedColor = color(R.color.title_bar_selected_color)
                simplePagerTitleView.text = titleList[index]
                // Tapping a title moves the pager to that page; the indicator then follows through
                // the ViewPagerHelper binding.
                simplePagerTitleView.setSafeOnClickListener {
                    mViewPager.currentItem = index
                }
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.setColors(color(R.color.title_bar_selected_color))
                // The line height, offset and padding are given in dp and converted to pixels, so
                // they keep the same size on any screen density.
                indicator.lineHeight =  ScreenUtils.dp2px(4f).toFloat()
                indicator.xOffset =  ScreenUtils.dp2px(8f).toFloat()
                indicator.setPadding( ScreenUtils.dp2px(4f),
                    0,
                    ScreenUtils.dp2px(4f),
                    0)
                return indicator
            }
        }
        // In adjust mode the titles share the bar width, and follow-touch moves the indicator with
        // the finger during a swipe rather than only after the page settles.
        commonNavigator.setAdjustMode(true)
        commonNavigator.isFollowTouch = true
        mIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(mIndicator, mViewPager)

        // The starting tab is chosen only after the adapter is set and the indicator is bound,
        // because ViewPager ignores a current item while it has no adapter. Since extras is a
        // Bundle or null, neither a String, Collection nor Map, the else branch reads "pos", which
        // defaults to 0 (income) when absent.
        intent?.run {
            when (extras as Any?) {
                is String ->{
                    if ((extras as String).isNotEmpty()) {
                        mCurrentPos = intent.getIntExtra("pos", 0)
                        mViewPager.currentItem = mCurrentPos
                    }
                }
                is Collection<*> ->{
                    if ((extras as Collection<*>).isNotEmpty()) {
                        mCurrentPos = intent.getIntExtra("pos", 0)
                        mViewPager.currentItem = mCurrentPos
                    }
                }
                is Map<*, *> ->{
                    if ((extras as Map<*, *>).isNotEmpty()) {
                        mCurrentPos = intent.getIntExtra("pos", 0)
                        mViewPager.currentItem = mCurrentPos
                    }
                }
                else -> {
                    mCurrentPos = intent.getIntExtra("pos", 0)
                    mViewPager.currentItem = mCurrentPos
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_income_report

    companion object {

        /**
         * The pos value becomes the "pos" extra that initViews turns into the selected tab, so 2
         * opens the chat report.
         */
        @CheckLogin(userDefine =1)
        @JvmStatic
        fun startActivity(context: Context, pos: Int = 0) {
            val intent = Intent(context, HostCoinsReportActivity::class.java)
            intent.putExtra("pos", pos)
            context.startActivity(intent)
        }

        /**
         * 将日期按GMT+5:30时区格式化为yyyy-MM-dd。
         *
         * @param date 本地日期
         * @return 格式化后的日期
         */
        fun local2UTC(date: Date): String {
            // The fixed +5:30 offset can move the day: an instant at 20:00 UTC is 01:30 the next
            // day at +5:30, so the next day's date is returned.
            var  format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
             format.timeZone = TimeZone.getTimeZone("GMT+5:30")
             return format.format(date)
         }

        /**
         * Formats the current moment as yyyy-MM-dd. No time zone is set on this formatter, so it
         * uses the device default zone, not the +5:30 offset used by local2UTC.
         */
        fun today2UTC(): String {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
            val c = Calendar.getInstance()
            val day = c[Calendar.DATE]
            c[Calendar.DATE] = day
            return format.format(c.time)
        }
    }
}
