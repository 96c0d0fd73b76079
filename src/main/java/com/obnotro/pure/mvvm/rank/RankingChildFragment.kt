/*
 * Shows one ranking board and loads it from RankViewModel on every resume and on each
 * pull-to-refresh. Results reach fetchListSuccess through the observers that fetchData registers.
 * That method takes the first entry out for the header, posts a reward event, fills RankingAdapter
 * and fills the footer with the signed-in user's own rank. The type, pos and from arguments are
 * read in setViewsAndEvents. Header binding, footer creation and every later fetch depend on them,
 * so that method must run before any load. Toggling anonymity in the footer calls the view model,
 * and its anonymousLiveData result triggers a fresh board request.
 */
package com.obnotro.pure.mvvm.rank

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obnotro.pure.R
import com.obnotro.pure.aop.click.SingleClick
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.core.App
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.gone
import com.obnotro.pure.core.invisible
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.core.visible
import com.obnotro.pure.event.UpdateRankRewardEvent
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.response.RankResponse
import com.obnotro.pure.model.response.RankResponse.RankBean
import com.obnotro.pure.mvvm.base.BaseLifecycleFragment
import com.obnotro.pure.mvvm.rank.history.HistoryRankActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.adapter.RankingAdapter
import com.obnotro.pure.utils.DrawableUtils
import com.obnotro.pure.utils.ViewUtils
import com.obnotro.pure.widgets.AnimatedImageView
import java.util.Locale
import org.greenrobot.eventbus.EventBus

class RankingChildFragment :
    BaseLifecycleFragment<RankViewModel>(),
    View.OnClickListener {
    /**
     * Ranking kind from arguments, default 2. Type 2 hides the self footer and the my-rank link.
     * Types 1, 2 and 3 pick the header heat icon, type 3 always shows real identities, and type 4
     * hides the history entry.
     */
    private var mType = 0
    /**
     * When this is 2, a board longer than 10 entries is cut to its first 10; any other value keeps
     * the full board.
     */
    private var mFrom = 0
    private var mRecycleView: RecyclerView? = null
    private var mLayoutManager: LinearLayoutManager? = null
    private lateinit var mAdapter: RankingAdapter
    private var mRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Period key sent with each request. "d" enables the history entry and reward events. "h", "d"
     * and "w" set the caps 10, 50 and 100 for the self order label.
     */
    private var mPos: String = ""
    private var mHeaderView: View? = null
    /**
     * Created only for logged-in, non-host users on a type other than 2, either during view setup
     * or later in setFootViewData; it stays null otherwise.
     */
    private var mFooterView: View? = null
    private var mRankingName: TextView? = null
    private var mRankingHeat: TextView? = null
    private var mRankingHead: ImageView? = null
    private var mRankingStatus: TextView? = null
    private var mRankingDotView: View? = null
    private var mRankingFirstLayout: RelativeLayout? = null
    private var mSelfHead: ImageView? = null
    private var mSelfName: TextView? = null
    private var mSelfPremiumBg: AnimatedImageView? = null
    private var mSelfRankingStatus: TextView? = null
    private var mMyRank: TextView? = null
    private var mIvSelfOrder: ImageView? = null
    private var mTvSelfOrder: TextView? = null
    private var mIvAnonymous: ImageView? = null
    /**
     * First entry of the latest refreshed board, shown in the header and opened when the header is
     * tapped; it is cleared at the start of each refresh.
     */
    private var mTop3Data: RankBean? = null

    companion object {
        @JvmStatic
        fun newInstance(
            type: Int,
            pos: String?,
            from: Int,
        ): RankingChildFragment {
            // These keys must match those read in setViewsAndEvents; a null pos is read back there
            // as "d".
            val bundle =
                Bundle().apply {
                    putString("fragment_rank_pos", pos)
                    putInt("fragment_rank_type", type)
                    putInt("fragment_rank_from", from)
                }
            val fragment = RankingChildFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Only the header's first-place layout registers this listener. A user page opens only when a
     * cached top entry exists and is not anonymous.
     */
    @SingleClick
    override fun onClick(view: View) {
        if (view.id == R.id.ranking_first) {
            val top3Data = mTop3Data
            if (top3Data != null && top3Data.isAnonymous == 0) {
                Count.getInstance().onEvent("rank_item_click_first")
                LoginManager.getInstance().toUserPage(context, top3Data.aid)
            }
        }
    }

    private fun fetchList() {
        // The event name joins type and pos; for example, type 1 with pos "d" logs
        // "rank_fragment_enter_type_1_d".
        Count.getInstance().onEvent("rank_fragment_enter_type_" + mType + "_" + mPos)
        mRefreshLayout?.isRefreshing = true
        // The result arrives asynchronously through the liveData observer set up in fetchData, not
        // as a return value.
        mViewModel.getRankList(mType, mPos)
    }

    override fun onResume() {
        // Reloading on each resume refreshes the board whenever the user comes back to this page,
        // such as from a user page or the history page.
        super.onResume()
        fetchList()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_child_rank

    override fun getViewModelClass(): Class<RankViewModel> = RankViewModel::class.java

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setViewsAndEvents() {
        // Arguments must be read before onBindHeaderView and the adapter are set up, since both
        // use mType and mPos.
        arguments?.apply {
            mPos = getString("fragment_rank_pos", "d")
            mType = getInt("fragment_rank_type", 2)
            mFrom = getInt("fragment_rank_from", 1)
        }
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mRefreshLayout?.setColorSchemeResources(R.color.colorAccent)
        mRecycleView = findViewById(R.id.recyclerview)
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.header_ranking, null)
        onBindHeaderView(mHeaderView)
        mAdapter = RankingAdapter(mType)
        // The same rule as the my-rank link: a footer exists only for logged-in non-hosts on a
        // type other than 2.
        if (mType != 2 && !UserManager.isHost() && UserManager.isLogin()) {
            mFooterView = LayoutInflater.from(context).inflate(R.layout.footer_ranking, null)
            onBindFooterView(mFooterView)
            mAdapter.addFooterView(mFooterView)
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (position < mAdapter.getData().size) {
                val rankBean = mAdapter.getData()[position]
                if (rankBean != null && rankBean.isAnonymous == 0) {
                    Count.getInstance().onEventParam(
                        "rank_item_click_pos_",
                        mapOf(Pair("pos", position.toString())),
                    )
                    LoginManager.getInstance().toUserPage(context, rankBean.aid)
                }
            }
        }
        // Pull-to-refresh reuses fetchList, so it logs the same enter event as a resume.
        mRefreshLayout?.setOnRefreshListener(this::fetchList)
        mAdapter.addHeaderView(mHeaderView)
        mLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        mRecycleView?.layoutManager = mLayoutManager
        mRecycleView?.adapter = mAdapter
    }

    private fun onBindFooterView(footerView: View?) {
        mSelfName = footerView?.findViewById(R.id.name)
        mSelfRankingStatus = footerView?.findViewById(R.id.status)
        mTvSelfOrder = footerView?.findViewById(R.id.order)
        mIvSelfOrder = footerView?.findViewById(R.id.order_image)
        mSelfHead = footerView?.findViewById(R.id.header)
        mSelfPremiumBg = footerView?.findViewById(R.id.premium_bg)
        mIvAnonymous = footerView?.findViewById(R.id.anonymous)
    }

    private fun onBindHeaderView(headerView: View?) {
        mRankingName = headerView?.findViewById(R.id.ranking_first_name)
        mRankingHeat = headerView?.findViewById(R.id.ranking_first_heat)
        mRankingHead = headerView?.findViewById(R.id.ranking_first_header)
        mRankingStatus = headerView?.findViewById(R.id.ranking_first_status)
        mRankingDotView = headerView?.findViewById(R.id.ic_property_first)
        mRankingFirstLayout = headerView?.findViewById(R.id.ranking_first)
        mMyRank = headerView?.findViewById(R.id.my_rank)

        mRankingFirstLayout?.setOnClickListener(this)

        // The history entry shows only for pos "d" on a type other than 4. Type 1 gets the king
        // icon and type 2 the queen icon; other types keep the layout's image.
        val iconHistoryRank = headerView?.findViewById<ImageView>(R.id.ic_history_rank_enter)
        iconHistoryRank?.visibility =
            if (mPos == "d" && mType != 4) View.VISIBLE else View.GONE
        if (mType == 1) {
            iconHistoryRank?.setImageResource(R.drawable.ic_king_enter)
        } else if (mType == 2) {
            iconHistoryRank?.setImageResource(R.drawable.ic_queen_enter)
        }
        // The history page receives 1 for type 1 and 0 for every other type.
        iconHistoryRank?.setSafeOnClickListener {
            // 跳转到历史榜单页面
            HistoryRankActivity.startActivity(
                context,
                if (mType == 1) 1 else 0,
            )
        }
        // Hidden for type 2, hosts and logged-out users, which are exactly the cases that get no
        // footer.
        if (mType == 2 || UserManager.isHost() || !UserManager.isLogin()) {
            mMyRank?.gone()
        } else {
            mMyRank?.visible()
        }
        mMyRank?.setOnClickListener {
            // itemCount - 1 is the last adapter row, where the footer was appended, so this
            // scrolls to the user's own rank.
            mRecycleView?.smoothScrollToPosition(
                mAdapter.itemCount - 1,
            )
        }
    }

    override fun hideLoading(tag: String?) {
        // Loading callbacks from the base class drive the refresh spinner, so fetchList's own
        // spinner is turned off here.
        mRefreshLayout?.isRefreshing = false
    }

    override fun showLoading(tag: String?) {
        mRefreshLayout?.isRefreshing = true
    }

    private fun fetchListSuccess(
        isRefresh: Boolean,
        response: RankResponse,
    ) {
        // A response without a board is ignored, and the header, list and footer keep their
        // previous contents.
        if (response.board == null) {
            return
        }
        var size = response.board.size
        // For example, a 25-entry board with mFrom 2 shrinks to entries 0 to 9, but with mFrom 1
        // it keeps all 25.
        if (size > 10) {
            if (mFrom == 2) {
                response.board = response.board.subList(0, 10)
            }
        }
        // Only refresh results are handled; fetchData always passes true.
        if (isRefresh) {
            mTop3Data = null
            // This loop removes exactly one entry. On the first pass count is 0, so the entry is
            // stored and removed; on the second pass count is 1 and the loop breaks. For example,
            // [A, B, C] puts A in the header and leaves [B, C] for the list. An empty board leaves
            // mTop3Data null and the header unchanged.
            var count = 0
            val iterator: MutableIterator<*> = response.board.iterator()
            while (iterator.hasNext()) {
                val rankBean: RankBean = iterator.next() as RankBean
                // take the first entry out of the list
                if (count >= 1) {
                    break
                }
                count++
                mTop3Data = rankBean
                iterator.remove()
            }
            if (mTop3Data != null) {
                setTop3Data(mTop3Data!!)
            }
            // Reward updates are broadcast only for pos "d" and only when the response carries
            // one.
            if (TextUtils.equals(mPos, "d") && response.reward != null) {
                EventBus.getDefault().post(UpdateRankRewardEvent(response.reward))
            }
            mAdapter.setNewData(response.board)
            // Hosts and type 2 never get self data bound; a null self leaves the footer as it was.
            if (mType != 2 && !UserManager.isHost()) {
                response.self?.let { setFootViewData(it) }
            }
        }
    }

    private fun setFootViewData(selfData: RankBean) {
        // The footer is created lazily when it does not exist yet but the user now qualifies,
        // under the same conditions as setViewsAndEvents.
        if (mFooterView == null && mType != 2 && !UserManager.isHost() &&
            UserManager.isLogin()
        ) {
            mFooterView = LayoutInflater.from(context).inflate(R.layout.footer_ranking, null)
            onBindFooterView(mFooterView)
            mAdapter.addFooterView(mFooterView)
        }
        mFooterView?.visible()
        // Ranks 2 and 3 show medal images and hide the text. Rank 1 and all others take the else
        // branch and show text.
        when (selfData.index) {
            2 -> {
                mTvSelfOrder?.invisible()
                mIvSelfOrder?.visible()
                mTvSelfOrder?.text =
                    String.format(Locale.US, getString(R.string.order), selfData.index)
                mIvSelfOrder?.setImageResource(R.drawable.ic_rank_second)
            }

            3 -> {
                mTvSelfOrder?.invisible()
                mIvSelfOrder?.visible()
                mTvSelfOrder?.text =
                    String.format(Locale.US, getString(R.string.order), selfData.index)
                mIvSelfOrder?.setImageResource(R.drawable.ic_rank_third)
            }

            else -> {
                mTvSelfOrder?.visible()
                mIvSelfOrder?.invisible()
                // The caps depend on pos. For example, index 60 shows "50+" for pos "d" but "60"
                // via R.string.order for pos "w". Index 12 shows "10+" for pos "h".
                if (selfData.index > 10 && mPos == "h") {
                    mTvSelfOrder?.text = "10+"
                } else if (selfData.index > 50 && mPos == "d") {
                    mTvSelfOrder?.text = "50+"
                } else if (selfData.index > 100 && mPos == "w") {
                    mTvSelfOrder?.text = "100+"
                } else {
                    mTvSelfOrder?.text =
                        String.format(Locale.US, getString(R.string.order), selfData.index)
                }
            }
        }
        if (selfData.isAnonymous == 1) {
            mIvAnonymous?.setImageResource(R.drawable.ic_anonymous_enable)
        } else {
            mIvAnonymous?.setImageResource(R.drawable.ic_anonymous_disable)
        }
        // The click flips the flag on the bean itself and sends it to the view model. The
        // anonymousLiveData observer then reloads the board, and that rebinds this footer.
        mIvAnonymous?.setOnClickListener {
            selfData.isAnonymous = if (selfData.isAnonymous == 1) 0 else 1
            mViewModel.anonymous(selfData)
        }

        // Anonymous users are masked with "***" and a default head, except on type 3. Otherwise
        // newlines are stripped from the name so it stays on one line.
        if (selfData.isAnonymous != 0 && mType != 3) {
            mSelfName?.text = "***"
            mSelfHead?.setImageResource(R.drawable.ic_default_header_male_round)
        } else {
            val username = selfData.username
            mSelfName?.text = username.replace("\n", "")
            ImageLoader.getInstance().display(
                context,
                ImageConfig.Builder()
                    .url(selfData.head)
                    .into(mSelfHead)
                    .setCircle()
                    .build(),
            )
        }

        // A non-empty headbox shows the frame image; otherwise the frame is cleared by setting
        // resource 0.
        if (!TextUtils.isEmpty(selfData.headbox)) {
            mSelfPremiumBg?.visible()
            mSelfPremiumBg?.setImageURL(selfData.headbox)
        } else {
            mSelfPremiumBg?.invalidate()
            ViewUtils.setImageResource(mSelfPremiumBg, 0)
        }
        if (UserManager.shouldShowBadge(
                selfData.vipLevel,
                selfData.isPremium,
                selfData.isApplePremium == 1,
            )
        ) {
            // The badge is drawn 17 by 17 before the name; when no badge applies, -1 is passed
            // instead.
            DrawableUtils.setDrawableStart(
                mSelfName,
                UserManager.getBadge(selfData.isPremium, selfData.isApplePremium == 1),
                17,
                17,
            )
        } else {
            DrawableUtils.setDrawableStart(mSelfName, -1)
        }
        val statusRes: Int =
            when (selfData.status) {
                1 -> {
                    mSelfRankingStatus?.text = getString(R.string.user_status_online)
                    mSelfRankingStatus?.setTextColor(resources.getColor(R.color.online_text_color))
                    R.drawable.ic_user_status_online
                }

                2 -> {
                    mSelfRankingStatus?.text = getString(R.string.user_status_calling)
                    mSelfRankingStatus?.setTextColor(resources.getColor(R.color.calling_text_color))
                    R.drawable.ic_user_status_calling
                }

                0 -> {
                    mSelfRankingStatus?.text = getString(R.string.user_status_offline)
                    mSelfRankingStatus?.setTextColor(resources.getColor(R.color.offline_text_color))
                    R.drawable.ic_user_status_offline
                }

                else -> 0
            }
        DrawableUtils.setDrawableStart(mSelfRankingStatus, statusRes)
    }

    private fun setTop3Data(top3Data: RankBean) {
        // Real name and head are shown when the entry is not anonymous or the type is 3. Image
        // loading uses the application context rather than the fragment's.
        if (top3Data.isAnonymous == 0 || mType == 3) {
            mRankingName?.text = top3Data.username
            ImageLoader.getInstance().display(
                App.instance,
                ImageConfig.Builder()
                    .into(mRankingHead)
                    .url(top3Data.head)
                    .setCircle()
                    .build(),
            )
        } else {
            mRankingHead?.setImageResource(R.drawable.ic_default_header_male_round)
            mRankingName?.text = "***"
        }
        // The gold value always fills the heat text. Types 1 to 3 pick its icon, and other types
        // keep whatever drawable was there before.
        mRankingHeat?.text = top3Data.gold.toString()
        when (mType) {
            1 -> {
                DrawableUtils.setDrawableStart(
                    mRankingHeat,
                    R.drawable.ic_rank_gold,
                )
            }

            2 -> {
                DrawableUtils
                    .setDrawableStart(
                        mRankingHeat,
                        R.drawable.ic_rank_heat,
                    )
            }

            3 -> {
                DrawableUtils
                    .setDrawableStart(
                        mRankingHeat,
                        R.drawable.ic_msg_gift,
                    )
            }

            else -> {}
        }
        // An unknown status keeps icon 0 and leaves the previous status text and colour unchanged.
        var status = 0
        when (top3Data.status) {
            1 -> {
                status = R.drawable.ic_user_status_online
                mRankingStatus?.setText(R.string.user_status_online)
                mRankingStatus?.setTextColor(resources.getColor(R.color.online_text_color))
            }

            2 -> {
                status = R.drawable.ic_user_status_calling
                mRankingStatus?.setText(R.string.user_status_calling)
                mRankingStatus?.setTextColor(resources.getColor(R.color.calling_text_color))
            }

            0 -> {
                status = R.drawable.ic_user_status_offline
                mRankingStatus?.setText(R.string.user_status_offline)
                mRankingStatus?.setTextColor(resources.getColor(R.color.offline_text_color))
            }
        }
        DrawableUtils.setDrawableStart(mRankingStatus, status)
        // The dot appears only when the viewer is a host and the entry's gender is not 2 with
        // propertyType 1.
        if (UserManager.isHost() && top3Data.gender != 2 &&
            top3Data.propertyType == 1
        ) {
            ViewUtils.setVisibility(mRankingDotView, View.VISIBLE)
        } else {
            ViewUtils.setVisibility(mRankingDotView, View.GONE)
        }
    }

    override fun fetchData() {
        // Every board result is treated as a refresh. The anonymity result re-requests the board
        // directly, skipping fetchList's event and spinner.
        fetchData(mViewModel.liveData, { response: RankResponse -> fetchListSuccess(true, response) })
        fetchData(mViewModel.anonymousLiveData, {
            mViewModel.getRankList(mType, mPos)
        })
    }
}
