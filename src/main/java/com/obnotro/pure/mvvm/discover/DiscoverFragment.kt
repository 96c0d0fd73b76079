/*
 * Builds the discover page from three view-model streams: a banner carousel, the first three heads
 * of a rank board, and one pager page per area in the user-list config, with a tab indicator.
 * setViewsAndEvents binds the views, and it must run first because every handler writes to those
 * views. fetchData then attaches handlers to the banner, type-1 rank and config live data, and
 * requests only the banner and the config. The rank data comes from the block that onResume
 * launches. The banner and rank handlers hide their section when the server sends nothing.
 */
package com.obnotro.pure.mvvm.discover

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.obnotro.pure.R
import com.obnotro.pure.core.gone
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.core.visible
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.response.BannerResponse
import com.obnotro.pure.model.response.RankResponse
import com.obnotro.pure.model.response.UserListConfigResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleFragment
import com.obnotro.pure.mvvm.main.discover.DiscoverViewModel
import com.obnotro.pure.mvvm.rank.RankingActivity
import com.obnotro.pure.ui.adapter.BannerImageLoader
import com.obnotro.pure.ui.adapter.BaseFragmentPagerAdapter
import com.obnotro.pure.utils.RouterUtil
import com.obnotro.pure.widgets.AreaCommonNavigatorAdapter
import com.youth.banner.Banner
import kotlinx.coroutines.launch
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 发现页：活动 Banner、日榜前三和按地区分页的主播列表。
 */
class DiscoverFragment : BaseLifecycleFragment<DiscoverViewModel>() {

    /**
     * These lateinit views are assigned in setViewsAndEvents, and all the show methods below need
     * them.
     */
    private lateinit var mBanner: Banner
    private lateinit var mRankLayout: View
    /**
     * The three head views are in rank order: view i shows board entry i, so a board longer than
     * three shows only its first three entries.
     */
    private lateinit var mRankHeads: List<ImageView>
    private lateinit var mIndicator: MagicIndicator
    private lateinit var mViewPager: ViewPager

    override fun getLayoutResId(): Int = R.layout.fragment_discover

    override fun getViewModelClass(): Class<DiscoverViewModel> = DiscoverViewModel::class.java

    override fun setViewsAndEvents() {
        mBanner = findViewById(R.id.banner)
        mRankLayout = findViewById(R.id.layout_rank)
        mRankHeads = listOf(findViewById(R.id.iv_rank_1), findViewById(R.id.iv_rank_2), findViewById(R.id.iv_rank_3))
        mIndicator = findViewById(R.id.indicator)
        mViewPager = findViewById(R.id.viewpager)

        // Pages change every 3000 ms; the images themselves are set later, in showBanner.
        mBanner.setImageLoader(BannerImageLoader()).setDelayTime(3000)
        // 日榜：用户财富榜
        mRankLayout.setSafeOnClickListener { RankingActivity.startActivity(context, 1, 1) }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun fetchData() {
        // The banner and rank handlers pass an empty error handler and false for loading, so the
        // fragment itself does nothing when these requests fail.
        fetchData(mViewModel.bannerLiveData, { showBanner(it.list) }, {}, false)
        fetchData(mViewModel.getRankLiveDataByType(1), { showRank(it) }, {}, false)
        // No error handler is given here, so the default of that parameter applies.
        fetchData(mViewModel.configLiveData, { showAreas(it) }, needShowLoading = false)
        // Only the banner and config are requested here; the rank request is left to onResume.
        mViewModel.getBanner()
        mViewModel.getUserListConfig()
    }

    override fun onResume() {
        super.onResume()
        // The rank list is reloaded each time the page comes back
        lifecycleScope.launch(block = DiscoverResumeRankLoader(this))
    }

    /**
     * An empty list hides the whole banner. Otherwise the images are the banner URLs in list
     * order, and a tap at position p routes list[p].targetUrl through RouterUtil, starting an
     * activity only when that gives a non-null intent.
     */
    private fun showBanner(list: List<BannerResponse>) {
        if (list.isEmpty()) {
            mBanner.gone()
            return
        }
        mBanner.visible()
        mBanner.setImages(list.map { it.imgUrl })
            .setOnBannerListener { position ->
                RouterUtil.parseUri(context, list[position].targetUrl)?.let { startActivity(it) }
            }
            .start()
    }

    /**
     * A null or empty board hides the whole rank row. Otherwise head i is filled from board entry
     * i and the heads past the board's end are hidden: a board of two shows heads 1 and 2 and
     * hides head 3.
     */
    private fun showRank(response: RankResponse) {
        val board = response.board ?: emptyList()
        if (board.isEmpty()) {
            mRankLayout.gone()
            return
        }
        mRankLayout.visible()
        for (i in mRankHeads.indices) {
            val bean = board.getOrNull(i)
            if (bean == null) {
                mRankHeads[i].gone()
                continue
            }
            mRankHeads[i].visible()
            // Each head is circle-cropped, and its placeholder is picked by the entry's gender.
            ImageLoader.getInstance().display(context, ImageConfig.Builder()
                .url(bean.head)
                .placeholder(UserManager.getDefaultHeader(bean.gender))
                .setCircle()
                .into(mRankHeads[i])
                .build())
        }
    }

    /**
     * One page of UserListFragment per area the server lists.
     */
    private fun showAreas(config: UserListConfigResponse) {
        // Titles and fragments come from the same list, so tab i and page i always belong to the
        // same area.
        val titles = config.list.map { it.name }
        val fragments = config.list.map { UserListFragment.newInstance(it.model) }
        // Each config result replaces the adapter; the child fragment manager keeps the pages
        // under this fragment.
        mViewPager.adapter = BaseFragmentPagerAdapter(childFragmentManager, fragments)
        val commonNavigator = CommonNavigator(context)
        val navigatorAdapter = AreaCommonNavigatorAdapter(context, titles, 18, 15, LinePagerIndicator.MODE_WRAP_CONTENT)
        // A tab tap only moves the pager; ViewPagerHelper.bind below keeps the indicator in step
        // when the pager is swiped.
        navigatorAdapter.setOnNavigatorClickListener { _, index -> mViewPager.currentItem = index }
        commonNavigator.adapter = navigatorAdapter
        commonNavigator.isAdjustMode = true
        mIndicator.navigator = commonNavigator
        ViewPagerHelper.bind(mIndicator, mViewPager)
    }
}
