/*
 * Shows a ranking screen as a ViewPager of RankingChildFragment pages under a MagicIndicator tab
 * strip, with the set of pages chosen by the "fragment_rank_pos" argument. initView reads that
 * argument into mType, builds the fragment and title lists, binds the adapter and indicator, and
 * opens page 1. Two EventBus handlers feed the screen later. UpdateRankRewardEvent stores the
 * reward that the issue dialog shows. A RankingChildFragmentEvent with a matching type moves the
 * pager after a delay.
 */
package com.obnotro.pure.mvvm.rank

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.obnotro.pure.R
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.event.RankingChildFragmentEvent
import com.obnotro.pure.event.UpdateRankRewardEvent
import com.obnotro.pure.model.response.RankResponse
import com.obnotro.pure.mvvm.base.BaseFragment
import com.obnotro.pure.ui.adapter.BaseFragmentPagerAdapter
import com.obnotro.pure.widgets.AreaCommonNavigatorAdapter
import com.obnotro.pure.widgets.dialog.DialogFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RankingFragment : BaseFragment() {

    private var mViewPager: ViewPager? = null
    private var mIndicator: MagicIndicator? = null

    private var mCurrentIndex: Int = 0
    private var mNavigatorAdapter: AreaCommonNavigatorAdapter? = null
    private var mTitleDataList: MutableList<String>? = null
    private var mAdapter: BaseFragmentPagerAdapter<RankingChildFragment>? = null
    private var mFragments: MutableList<RankingChildFragment>? = null
    private var mType = 0
    private var mIvIssue: ImageView? = null
    var mReward: RankResponse.Reward? = null

    companion object {
        /**
         * The position stored here is read back by initView as mType, which falls back to 2 when
         * the argument is missing.
         */
        fun newInstance(pos: Int): RankingFragment {
            val bundle = Bundle()
            bundle.putInt("fragment_rank_pos", pos)
            val fragment = RankingFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This uses EventBus's default thread mode, so it runs on whichever thread posts the event.
     */
    @Subscribe
    fun onEvent(event: UpdateRankRewardEvent) {
        mReward = event.reward
    }

    override fun getLayoutResId(): Int = R.layout.fragment_ranking

    override fun initView(savedInstanceState: Bundle?) {
        val bundle = arguments
        mViewPager = findViewById(R.id.viewpager)
        mIndicator = findViewById(R.id.indicator)
        mIvIssue = findViewById(R.id.issue)
        mType = bundle?.getInt("fragment_rank_pos", 2) ?: 2
        // The issue icon is visible for type 1, and for type 2 only when UserManager.isHost() is
        // true; every other case hides it.
        if (mType == 1 || (mType == 2 && UserManager.isHost())) {
            mIvIssue?.visibility = View.VISIBLE
        } else {
            mIvIssue?.visibility = View.GONE
        }
        mIvIssue?.setSafeOnClickListener { showIssueDialog() }
        mFragments = arrayListOf()
        // Type 4 gets only a daily page, type 3 gets daily and weekly pages, and every other type
        // gets hourly, daily and weekly pages.
        if (mType == 4) {
            mFragments?.add(RankingChildFragment.newInstance(mType, "d", 1))
        } else {
            if (mType != 3) mFragments?.add(RankingChildFragment.newInstance(mType, "h", 1))
            mFragments?.add(RankingChildFragment.newInstance(mType, "d", 1))
            mFragments?.add(RankingChildFragment.newInstance(mType, "w", 1))
        }
        mTitleDataList = arrayListOf()
        // The hour title is left out only for type 3.
        if (mType != 3) (mTitleDataList as ArrayList<String>).add(getString(R.string.ranking_hour))
        (mTitleDataList as ArrayList<String>).add(getString(R.string.ranking_daily))
        (mTitleDataList as ArrayList<String>).add(getString(R.string.ranking_weekly))
        mAdapter = BaseFragmentPagerAdapter(childFragmentManager, mFragments as ArrayList<RankingChildFragment>)
        mViewPager?.adapter = mAdapter
        // Type 4 has a single page, so the tab strip is hidden for it.
        if (mType == 4) {
            mIndicator?.visibility = View.GONE
        }
        val commonNavigator = CommonNavigator(context)
        mNavigatorAdapter = AreaCommonNavigatorAdapter(context, mTitleDataList as ArrayList<String>, 22, 18, 1)
        mNavigatorAdapter?.setOnNavigatorClickListener { _, index -> mViewPager?.currentItem = index }
        commonNavigator.adapter = mNavigatorAdapter
        commonNavigator.isAdjustMode = true
        mIndicator?.navigator = commonNavigator
        ViewPagerHelper.bind(mIndicator, mViewPager)
        // Index 1 is the daily page when an hour page exists, for example for types 0 to 2, and
        // the weekly page for type 3.
        mViewPager?.currentItem = 1
    }

    override fun isSubscribeEvent(): Boolean = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RankingChildFragmentEvent) {
        // Only events whose type equals this fragment's mType move its pager, so fragments of
        // different types ignore each other's events.
        if (event.type == mType) {
            dealArguments(event.pos)
        }
    }

    /**
     * The coroutine reads mCurrentIndex only after the 1200 ms wait. If a second call arrives
     * within that window, both jobs jump to the newest pos. The final page change runs on
     * lifecycleScope's main dispatcher, and the job is cancelled with the lifecycle.
     */
    fun dealArguments(pos: Int) {
        mCurrentIndex = pos
        lifecycleScope.launch {
            // Wait briefly before switching to the requested page
            withContext(Dispatchers.IO) {
                delay(1200)
            }
            mViewPager?.currentItem = mCurrentIndex
        }
    }

    private fun showIssueDialog() {
        // Nothing happens until an UpdateRankRewardEvent has set mReward. The dialog then gets the
        // reward's fields together with mType.
        if (mReward != null) {
            DialogFactory.showIssueDialog(activity, mReward!!.first, mReward!!.second, mReward!!.third, mReward!!.update_time, mType)
        }
    }
}
