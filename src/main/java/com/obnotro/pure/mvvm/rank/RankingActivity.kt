/*
 * Builds a ranking screen as a ViewPager of RankingFragment pages with a tab strip of titles bound
 * to it. The page list and the title list are built side by side and must keep the same length and
 * order. The navigator takes its tab count and labels from the titles, while the adapter takes its
 * pages from the fragments. Hosts get an extra middle page. After binding, the launch extras
 * choose the starting page, and the type and pos are posted on the default EventBus as a
 * RankingChildFragmentEvent. The companion starter writes those extras.
 */
package com.obnotro.pure.mvvm.rank

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue

import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.event.RankingChildFragmentEvent
import com.obnotro.pure.mvvm.base.BaseActivity
import com.obnotro.pure.ui.adapter.BaseFragmentPagerAdapter
import com.obnotro.pure.utils.EventWrap
import com.obnotro.pure.utils.ScreenUtils

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

import org.greenrobot.eventbus.EventBus

class RankingActivity : BaseActivity() {
    var mViewPager: ViewPager? = null
    private var mIndicator: MagicIndicator? = null
    private lateinit var mFragments: MutableList<RankingFragment>
    private var mAdapter: BaseFragmentPagerAdapter<RankingFragment>? = null
    private lateinit var mTitleDataList: MutableList<String>
    private lateinit var mAnchorFragment: RankingFragment
    private lateinit var mUserFragment: RankingFragment

    override fun onResume() {
        super.onResume()
        // Posted on every resume, not only when the screen is first created.
        EventWrap.postScene(UserManager.SCENE_UNKNOWN)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.rank_status_bar).init()
        // These fallbacks apply only when intent is null; an intent without these extras yields
        // pos 1 and type 2 instead.
        var pos = 0
        var type = 2
        intent?.run {
            pos = getIntExtra("pos", 1)
            type = getIntExtra("type", 2)
        }
        mViewPager = findViewById(R.id.viewpager)
        mIndicator = findViewById(R.id.indicator)
        mFragments = ArrayList()

        mAnchorFragment = RankingFragment.newInstance(2)
        mUserFragment = RankingFragment.newInstance(1)

        // This order fixes the page indices: non-hosts get [type 2, type 1] and hosts get [type 2,
        // type 4, type 1].
        mFragments?.apply {
            add(mAnchorFragment)
            if (UserManager.isHost()) add(RankingFragment.newInstance(4))
            add(mUserFragment)
        }

        // Titles follow the fragment order above, so tab n labels page n; changing one list
        // without the other misaligns the tabs.
        mTitleDataList = ArrayList()
        mTitleDataList.add(getString(R.string.ranking_fragment_0))
        if (UserManager.isHost()) mTitleDataList.add(getString(R.string.wealth))
        mTitleDataList.add(getString(R.string.ranking_fragment_1))
        mAdapter = BaseFragmentPagerAdapter<RankingFragment>(supportFragmentManager, mFragments!!)

        mViewPager?.adapter = mAdapter

        val  commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTitleDataList!!.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView: SimplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = Color.parseColor("#FFFFFF")
                simplePagerTitleView.selectedColor = Color.parseColor("#F3E849")
                simplePagerTitleView.text = mTitleDataList[index]
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                // Tapping a tab selects the pager page at the same index.
                simplePagerTitleView.setSafeOnClickListener { mViewPager?.currentItem = index }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val  indicator = LinePagerIndicator(context)
                indicator.roundRadius = ScreenUtils.dp2px(1.5f).toFloat()
                indicator.xOffset = ScreenUtils.dp2px(-5f).toFloat()
                indicator.setColors(Color.parseColor("#F3E849"))
                indicator.lineHeight = ScreenUtils.dp2px(3f).toFloat()
                indicator.mode = 1
                indicator.lineWidth = ScreenUtils.dp2px(32f).toFloat()
                return indicator
            }
        }
        commonNavigator.isAdjustMode = true

        mIndicator?.navigator = commonNavigator
        // Links the pager and the indicator so that swipes and page changes move the tab
        // highlight.
        ViewPagerHelper.bind(mIndicator, mViewPager)

        // Maps the launch type to a starting page: type 2 gives index 0, type 4 gives index 1, and
        // any other type gives the last page. That last page is index 2 for hosts and 1 otherwise;
        // for example, type 1 for a non-host gives 1.
        when (type) {
            2 -> mViewPager?.currentItem = 0
            4 -> mViewPager?.currentItem = 1
            else -> {
                mViewPager?.currentItem = if (UserManager.isHost()) 2 else 1
            }
        }

        // Posted after the starting page is chosen; the event carries the raw type and pos, not
        // the resolved page index.
        EventBus.getDefault().post(RankingChildFragmentEvent(type, pos))
    }

    override fun getLayoutId(): Int = R.layout.fragment_tab_ranking

    companion object {
        @JvmStatic
        fun startActivity(context: Context?, type: Int = 2, pos: Int = 1) {
            context?.run {
                val intent = Intent(context, RankingActivity::class.java)
                intent.putExtra("pos", pos)
                intent.putExtra("type", type)
                startActivity(intent)
            }
        }
    }
}
