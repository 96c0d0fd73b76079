/*
 * Shows a ranking history screen: a header for the top weekly entry and a list of daily entries
 * below it. setViewsAndEvents reads the rank type from the fragment arguments, binds the views,
 * picks the header art and title, and wires pull-to-refresh and item clicks. initData and each
 * refresh call mViewModel.getRankHistory(mType), and fetchData observes the view model's liveData.
 * Each response redraws the header from the first weeklyRank entry and refills mData in place for
 * the adapter. showLoading and hideLoading only toggle the refresh spinner, and mType, mData and
 * the view fields are shared by all these steps.
 */
package com.obnotro.pure.mvvm.rank.history

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.gone
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.core.visible
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.model.RankHistoryBean
import com.obnotro.pure.model.RankHistoryResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleFragment
import com.obnotro.pure.utils.DrawableUtils
import com.obnotro.pure.widgets.DashPathItemDecoration

class HistoryRankFragment : BaseLifecycleFragment<HistoryRankViewModel>() {

    /**
     * Created in setViewsAndEvents; the fetchData callback calls notifyDataSetChanged on it, so a
     * response delivered before setViewsAndEvents runs would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: RankHistoryAdapter

    /**
     * All view fields are filled by findViewById in setViewsAndEvents and used only through ?.
     * calls, so a view missing from the layout is skipped rather than causing a crash.
     */
    private var mIvHeadBox: ImageView? = null
    private var mRefreshLayout: SwipeRefreshLayout? = null
    private var mIvHead: ImageView? = null
    private var mTvStatus: TextView? = null
    private var mTvName: TextView? = null
    private var mTvWeeklyTitle: TextView? = null
    private var mRecyclerView: RecyclerView? = null
    /**
     * Holds 0 until setViewsAndEvents reads the argument, so any request made before that would
     * ask for type 0.
     */
    private var mType = 0
    /**
     * The adapter is built from this list, and fetchData clears and refills this same list instead
     * of assigning a new one.
     */
    private val mData: MutableList<RankHistoryBean> = mutableListOf()

    override fun getLayoutResId(): Int = R.layout.fragment_rank_history

    override fun getViewModelClass(): Class<HistoryRankViewModel> =
            HistoryRankViewModel::class.java

    /**
     * Sends the first request using mType, so it relies on setViewsAndEvents having already read
     * the type argument.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mViewModel.getRankHistory(mType)
    }

    override fun setViewsAndEvents() {
        // A missing argument falls back to 2 (queen). Only 2 (queen) and 1 (king) change the
        // header box and title; other values keep their layout defaults.
        mType = arguments?.getInt("fragment_rank_type", 2) ?: 2
        mIvHeadBox = findViewById(R.id.head_box)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mIvHead = findViewById(R.id.ic_weekly_head)
        mTvStatus = findViewById(R.id.status)
        mTvName = findViewById(R.id.name)
        mTvWeeklyTitle = findViewById(R.id.weekly_title)
        mRecyclerView = findViewById(R.id.daily_rank_list)
        if (mType == 2) {
            mIvHeadBox?.setImageResource(R.drawable.ic_history_queen_headbox)
            mTvWeeklyTitle?.setText(R.string.weekly_queen)
        } else if (mType == 1) {
            mIvHeadBox?.setImageResource(R.drawable.ic_history_king_headbox)
            mTvWeeklyTitle?.setText(R.string.weekly_king)
        }
        // Tints the pull-to-refresh spinner with the accent color.
        mRefreshLayout?.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        // The adapter gets the shared mData list, which is empty until the first response arrives.
        mAdapter = RankHistoryAdapter(mData)
        mRecyclerView?.addItemDecoration(DashPathItemDecoration())
        mRecyclerView?.adapter = mAdapter
        // A pull re-requests the same type, and the spinner then follows showLoading and
        // hideLoading.
        mRefreshLayout?.setOnRefreshListener { mViewModel.getRankHistory(mType) }
        // The row click looks the entry up by position in the adapter's data, which may hold a
        // null entry.
        mAdapter.setOnItemClickListener { adapter, view, i ->
            val bean = adapter.data[i] as RankHistoryBean?
            // Strings, collections and maps count only when not empty
            if (bean != null && when (val item: Any = bean) {
                        is String -> item.isNotEmpty() && bean.isAnonymous == 0
                        is Collection<*> -> item.isNotEmpty() && bean.isAnonymous == 0
                        is Map<*, *> -> item.isNotEmpty() && bean.isAnonymous == 0
                        else -> bean.isAnonymous == 0
                    }) {
                // Only entries with isAnonymous == 0 open a user page; tapping an anonymous row
                // does nothing.
                LoginManager.getInstance().toUserPage(context, bean.aid)
            }
        }
    }

    override fun fetchData() {
        // The base fetchData hands each RankHistoryResponse from the view model's liveData to this
        // callback, which updates the header first and then the list.
        fetchData(mViewModel.liveData, { it: RankHistoryResponse ->
            val weeklyRank = it.weeklyRank
            // A null weeklyRank shows the default header for mType and hides the status, but
            // leaves the name text unchanged.
            if (weeklyRank != null) {
                // Strings, collections and maps count only when not empty
                when (val rank: Any = weeklyRank) {
                    is String -> {
                        if (rank.isEmpty()) {
                            mIvHead?.setImageResource(UserManager.getDefaultHeader(mType))
                            mTvStatus?.gone()
                        } else {
                            // Only the first weeklyRank entry drives the header, so with three
                            // entries the header shows entry 0 and ignores entries 1 and 2.
                            if (weeklyRank[0].isAnonymous == 0) {
                                // Loads the entry's head URL as a circle, showing the type's
                                // default header until it loads or if it fails.
                                ImageLoader.getInstance().display(context, ImageConfig.Builder()
                                        .url(weeklyRank[0].head)
                                        .into(mIvHead)
                                        .setCircle()
                                        .placeholder(UserManager.getDefaultHeader(mType))
                                        .build())
                                mTvName?.text = weeklyRank[0].username
                                // Tapping the header image opens the first entry's user page.
                                mIvHead?.setSafeOnClickListener {
                                    LoginManager.getInstance().toUserPage(context, weeklyRank[0].aid)
                                }
                            } else {
                                // An anonymous top entry is masked: the name becomes "***" and a
                                // fixed default head image is shown, whatever the type.
                                mTvName?.text = "***"
                                mIvHead?.setImageResource(R.drawable.ic_default_header_male_round)
                            }
                            // Status 0 hides the label, 1 shows it as online and 2 shows it as
                            // calling, each with its own text, color and start icon. Any other
                            // value leaves the label as the previous response set it.
                            when (weeklyRank[0].status) {
                                0 -> mTvStatus?.gone()
                                1 -> {
                                    mTvStatus?.visible()
                                    mTvStatus?.text = getString(R.string.user_status_online)
                                    mTvStatus?.setTextColor(context!!.resources.getColor(R.color.online_text_color))
                                    DrawableUtils.setDrawableStart(mTvStatus, R.drawable.ic_user_status_online)
                                }
                                2 -> {
                                    mTvStatus?.visible()
                                    mTvStatus?.text = getString(R.string.user_status_calling)
                                    mTvStatus?.setTextColor(context!!.resources.getColor(R.color.calling_text_color))
                                    DrawableUtils.setDrawableStart(mTvStatus, R.drawable.ic_user_status_calling)
                                }
                            }
                        }
                    }
                    is Collection<*> -> {
                        if (rank.isEmpty()) {
                            mIvHead?.setImageResource(UserManager.getDefaultHeader(mType))
                            mTvStatus?.gone()
                        } else {
                            if (weeklyRank[0].isAnonymous == 0) {
                                ImageLoader.getInstance().display(context, ImageConfig.Builder()
                                        .url(weeklyRank[0].head)
                                        .into(mIvHead)
                                        .setCircle()
                                        .placeholder(UserManager.getDefaultHeader(mType))
                                        .build())
                                mTvName?.text = weeklyRank[0].username
                                mIvHead?.setSafeOnClickListener {
                                    LoginManager.getInstance().toUserPage(context, weeklyRank[0].aid)
                                }
                            } else {
                                mTvName?.text = "***"
                                mIvHead?.setImageResource(R.drawable.ic_default_header_male_round)
                            }
                            when (weeklyRank[0].status) {
                                0 -> mTvStatus?.gone()
                                1 -> {
                                    mTvStatus?.visible()
                                    mTvStatus?.text = getString(R.string.user_status_online)
                                    mTvStatus?.setTextColor(context!!.resources.getColor(R.color.online_text_color))
                                    DrawableUtils.setDrawableStart(mTvStatus, R.drawable.ic_user_status_online)
                                }
                                2 -> {
                                    mTvStatus?.visible()
                                    mTvStatus?.text = getString(R.string.user_status_calling)
                                    mTvStatus?.setTextColor(context!!.resources.getColor(R.color.calling_text_color))
                                    DrawableUtils.setDrawableStart(mTvStatus, R.drawable.ic_user_status_calling)
                                }
                            }
                        }
                    }
                    is Map<*, *> -> {
                        if (rank.isEmpty()) {
                            mIvHead?.setImageResource(UserManager.getDefaultHeader(mType))
                            mTvStatus?.gone()
                        } else {
                            if (weeklyRank[0].isAnonymous == 0) {
                                ImageLoader.getInstance().display(context, ImageConfig.Builder()
                                        .url(weeklyRank[0].head)
                                        .into(mIvHead)
                                        .setCircle()
                                        .placeholder(UserManager.getDefaultHeader(mType))
                                        .build())
                                mTvName?.text = weeklyRank[0].username
                                mIvHead?.setSafeOnClickListener {
                                    LoginManager.getInstance().toUserPage(context, weeklyRank[0].aid)
                                }
                            } else {
                                mTvName?.text = "***"
                                mIvHead?.setImageResource(R.drawable.ic_default_header_male_round)
                            }
                            when (weeklyRank[0].status) {
                                0 -> mTvStatus?.gone()
                                1 -> {
                                    mTvStatus?.visible()
                                    mTvStatus?.text = getString(R.string.user_status_online)
                                    mTvStatus?.setTextColor(context!!.resources.getColor(R.color.online_text_color))
                                    DrawableUtils.setDrawableStart(mTvStatus, R.drawable.ic_user_status_online)
                                }
                                2 -> {
                                    mTvStatus?.visible()
                                    mTvStatus?.text = getString(R.string.user_status_calling)
                                    mTvStatus?.setTextColor(context!!.resources.getColor(R.color.calling_text_color))
                                    DrawableUtils.setDrawableStart(mTvStatus, R.drawable.ic_user_status_calling)
                                }
                            }
                        }
                    }
                    else -> {
                        // Renders the header from weeklyRank[0] in the same way as the branches
                        // above: the image and name, or the "***" mask, followed by the status
                        // label.
                        if (weeklyRank[0].isAnonymous == 0) {
                            ImageLoader.getInstance().display(context, ImageConfig.Builder()
                                    .url(weeklyRank[0].head)
                                    .into(mIvHead)
                                    .setCircle()
                                    .placeholder(UserManager.getDefaultHeader(mType))
                                    .build())
                            mTvName?.text = weeklyRank[0].username
                            mIvHead?.setSafeOnClickListener {
                                LoginManager.getInstance().toUserPage(context, weeklyRank[0].aid)
                            }
                        } else {
                            mTvName?.text = "***"
                            mIvHead?.setImageResource(R.drawable.ic_default_header_male_round)
                        }
                        when (weeklyRank[0].status) {
                            0 -> mTvStatus?.gone()
                            1 -> {
                                mTvStatus?.visible()
                                mTvStatus?.text = getString(R.string.user_status_online)
                                mTvStatus?.setTextColor(context!!.resources.getColor(R.color.online_text_color))
                                DrawableUtils.setDrawableStart(mTvStatus, R.drawable.ic_user_status_online)
                            }
                            2 -> {
                                mTvStatus?.visible()
                                mTvStatus?.text = getString(R.string.user_status_calling)
                                mTvStatus?.setTextColor(context!!.resources.getColor(R.color.calling_text_color))
                                DrawableUtils.setDrawableStart(mTvStatus, R.drawable.ic_user_status_calling)
                            }
                        }
                    }
                }
            } else {
                mIvHead?.setImageResource(UserManager.getDefaultHeader(mType))
                mTvStatus?.gone()
            }
            // Sets each daily entry's type to the parity of its index, so entries 0, 1, 2 and 3
            // get 0, 1, 0 and 1. This is done before the entries are copied into mData.
            it.dailyRank?.forEachIndexed(action = { index, history ->
                history.type = index % 2
            })
            // The list is cleared on every response, so a null dailyRank leaves it empty instead
            // of keeping the old rows.
            mData.clear()
            it.dailyRank?.apply {
                mData.addAll(this)
            }
            // Redraws every row, because the whole contents of mData were replaced.
            mAdapter.notifyDataSetChanged()
        })
    }

    /**
     * Starts the swipe spinner, which the base class can trigger for the request.
     */
    override fun showLoading(tag: String?) {
        mRefreshLayout?.isRefreshing = true
    }

    /**
     * Stops the spinner, which also ends a pull started by the user.
     */
    override fun hideLoading(tag: String?) {
        mRefreshLayout?.isRefreshing = false
    }

    companion object {
        /**
         * Saves the type under "fragment_rank_type", the same key setViewsAndEvents reads. A type
         * other than 1 or 2 keeps the layout's default header box and title.
         */
        fun newInstance(type: Int): HistoryRankFragment {
            val bundle = Bundle()
            bundle.putInt("fragment_rank_type", type)
            val fragment = HistoryRankFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
