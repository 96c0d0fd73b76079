/*
 * Drives a daily-reward screen with three task lists (daily, daily dollar, weekly dollar), all
 * backed by one DailyRewardViewModel. setViewsAndEvents binds the views and starts a countdown to
 * the next day boundary, and initData then attaches adapters and click handlers and requests both
 * reward payloads. fetchData routes each LiveData result into its adapter, and a successful claim
 * through resultLiveData re-requests both lists. Clicks on unclaimed items either claim the reward
 * or jump to the task via onTaskClick, which may close this screen, open another activity or ask
 * for camera, microphone and storage permissions.
 */
package com.obnotro.pure.mvvm.daily

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gyf.immersionbar.ImmersionBar
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.R
import com.obnotro.pure.core.color
import com.obnotro.pure.core.gone
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.core.visible
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.event.ChangeTabEvent
import com.obnotro.pure.http.schedulers.SchedulerProvider
import com.obnotro.pure.model.response.DailyRewardResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.mvvm.invite.InviteActivity
import com.obnotro.pure.mvvm.record.VideoRecordActivity
import com.obnotro.pure.permissions.Permission
import com.obnotro.pure.permissions.PermissionCallback
import com.obnotro.pure.permissions.PermissionUtil
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.RxUtils
import com.obnotro.pure.utils.ScreenUtils
import com.obnotro.pure.widgets.easyrecyclerview.decoration.SpaceDecoration
import org.greenrobot.eventbus.EventBus

class DailyRewardActivity : BaseLifecycleActivity<DailyRewardViewModel>() {
    companion object {
        /**
         * A null context is ignored, so callers can pass a nullable context without checking it
         * first.
         */
        fun startActivity(context: Context?) {
            context?.let {
                it.startActivity(Intent(it, DailyRewardActivity::class.java))
            }
        }
    }

    private lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mDollarRecyclerView: RecyclerView
    private lateinit var mWeeklyDollarRecyclerView: RecyclerView
    private lateinit var mWeeklyDollarLayout: LinearLayout

    lateinit var mTvCountDown: TextView
    private lateinit var mTvTaskRule: TextView
    private lateinit var mTvInviteNow: TextView
    lateinit var mAdapter: DailyRewardAdapter
    lateinit var mDollarAdapter: DailyDollarRewardAdapter
    lateinit var mWeeklyDollarAdapter: WeeklyDollarRewardAdapter

    override fun getViewModelClass(): Class<DailyRewardViewModel> {
        return DailyRewardViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_daily_reward
    }

    /**
     * Runs after setViewsAndEvents in practice, because it uses the lateinit views found there,
     * and reading one before it is assigned throws UninitializedPropertyAccessException.
     */
    override fun initData(savedInstanceState: Bundle?) {
        mAdapter = DailyRewardAdapter()
        mRecyclerView.adapter = mAdapter
        mRefreshLayout.setOnRefreshListener {
            mViewModel.getDailyReward()
        }
        mRecyclerView.addItemDecoration(SpaceDecoration(ScreenUtils.dp2px(10f)))

        // The position check keeps a click on a stale position from indexing past the adapter's
        // current list.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (position < mAdapter.data.size) {
                val dailyRewardResponse: DailyRewardResponse = mAdapter.data[position]
                when (dailyRewardResponse.isReceived) {
                    0 -> {
                        // An item is claimable only when progress reached a positive target, for
                        // example process 3 with target 3 claims, while process 2 with target 3,
                        // or any item with target 0, goes to the task instead.
                        if (dailyRewardResponse.process >= dailyRewardResponse.target && dailyRewardResponse.target > 0) {
                            mViewModel.receiveDailyReward(dailyRewardResponse.type)
                        } else {
                            onTaskClick(dailyRewardResponse.type)
                        }
                    }
                    else -> {
                    }
                }
            }
        }
        // Only the daily list's request is tied to pull-to-refresh; the dollar lists are refreshed
        // by the countdown and by successful claims.
        mViewModel.getDailyReward()

        mDollarAdapter = DailyDollarRewardAdapter()
        mDollarRecyclerView.adapter = mDollarAdapter
        mDollarRecyclerView.addItemDecoration(SpaceDecoration(ScreenUtils.dp2px(10f)))

        mDollarAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (position < mDollarAdapter.data.size) {
                val dailyRewardResponse: DailyRewardResponse = mDollarAdapter.data[position]
                when (dailyRewardResponse.isReceived) {
                    0 -> {
                        if (dailyRewardResponse.process >= dailyRewardResponse.target && dailyRewardResponse.target > 0) {
                            mViewModel.receiveDailyDollarReward(dailyRewardResponse.type)
                        } else {
                            // Unclaimable dollar items always open task type 3, whatever their own
                            // type.
                            onTaskClick(3)
                        }
                    }
                    else -> {
                    }
                }
            }
        }

        mWeeklyDollarAdapter = WeeklyDollarRewardAdapter()
        mWeeklyDollarRecyclerView.adapter = mWeeklyDollarAdapter
        mWeeklyDollarRecyclerView.addItemDecoration(SpaceDecoration(ScreenUtils.dp2px(10f)))

        mWeeklyDollarAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (position < mWeeklyDollarAdapter.data.size) {
                val dailyRewardResponse: DailyRewardResponse = mWeeklyDollarAdapter.data[position]
                when (dailyRewardResponse.isReceived) {
                    0 -> {
                        if (dailyRewardResponse.process >= dailyRewardResponse.target && dailyRewardResponse.target > 0) {
                            // Weekly items are claimed through the same receiveDailyDollarReward
                            // call as the daily dollar list.
                            mViewModel.receiveDailyDollarReward(dailyRewardResponse.type)
                        } else {
                            onTaskClick(3)
                        }
                    }
                    else -> {
                    }
                }
            }
        }

        mViewModel.getDailyDollarReward()
    }

    /**
     * Types 2, 3 and 4 post a ChangeTabEvent and close this screen, type 5 opens InviteActivity,
     * and type 6 asks for permissions before opening VideoRecordActivity; any other type does
     * nothing.
     */
    private fun onTaskClick(type: Int) {
        when (type) {
            2 -> {
                EventBus.getDefault().post(ChangeTabEvent(2))
                finish()
            }
            5 -> {
                InviteActivity.startActivity(this)
            }
            3, 4 -> {
                EventBus.getDefault().post(ChangeTabEvent(1))
                finish()
            }
            6 -> {
                PermissionUtil.request(
                    this,
                    object : PermissionCallback {
                        override fun onSucceed(data: MutableList<String>) {
                            L.i("check permission success")
                            Count.getInstance().onEvent("goto_video_record")
                            VideoRecordActivity.startActivity(this@DailyRewardActivity)
                        }

                        override fun onFailed(data: MutableList<String>) {
                            Count.getInstance().onEvent("goto_video_record_fail_no_permission")
                            // Request code 2001 must match the check in onActivityResult, which
                            // retries the permission request when the user returns from the
                            // settings dialog.
                            PermissionUtil.defaultSettingDialog(
                                this@DailyRewardActivity,
                                2001
                            ) { dialog: DialogInterface, which: Int ->
                            }.show()
                        }

                    },
                    Permission.CAMERA_MICROPHONE_STORAGE
                )
            }
        }
    }

    override fun setViewsAndEvents() {
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarDarkIcon(true)
            .statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init()
        showArrowBackIcon()
        setTitle(R.string.title_daily_reward)
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mRecyclerView = findViewById(R.id.daily_task_list)
        mDollarRecyclerView = findViewById(R.id.daily_dollar_task_list)
        mWeeklyDollarRecyclerView = findViewById(R.id.weekly_dollar_task_list)
        mWeeklyDollarLayout = findViewById(R.id.weekly_dollar_bonus_layout)
        mTvInviteNow = findViewById(R.id.daily_banner_invite)
        mRefreshLayout.setColorSchemeColors(color(R.color.colorAccent))
        mTvTaskRule = findViewById(R.id.task_rule)

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mDollarRecyclerView.layoutManager = LinearLayoutManager(this)
        mWeeklyDollarRecyclerView.layoutManager = LinearLayoutManager(this)

        mTvInviteNow.setSafeOnClickListener {
            InviteActivity.startActivity(this)
        }

        mTvCountDown = findViewById(R.id.count_down)
        // Each emission recomputes the time left in the current day rather than decrementing a
        // counter, so the display stays tied to UserManager.now().
        val disposable = RxUtils.interval(0, 1)
            .compose(SchedulerProvider.applySchedulers())
            .subscribe {
                // The arithmetic treats UserManager.now() as seconds: if now % 86400 is 3600,
                // remainTime is 82800 and the label reads 23:00:00.
                val remainTime = 24 * 3600 - (UserManager.now() % (24 * 3600))
                mTvCountDown.text = String.format(
                    "%02d:%02d:%02d",
                    remainTime / 3600,
                    remainTime % 3600 / 60,
                    remainTime % 60
                )
                // a full day remaining means a new day has just started
                if (remainTime == 24 * 3600) {
                    mViewModel.getDailyReward()
                    mViewModel.getDailyDollarReward()
                }
            }
        // The subscription is handed to the view model instead of being kept in this activity.
        mViewModel.add(disposable)
    }

    override fun fetchData() {
        fetchData(mViewModel.liveData, {
            mAdapter.setNewData(it.list)
            // Ten is the fallback shown in the rule text when the daily list has no item of type 3
            // or 4; otherwise the last matching item's reward is used.
            var toWatchReward = 10
            var toInviteReward = 10
            it.list.forEach { dailyRewardResponse ->
                when (dailyRewardResponse.type) {
                    3 -> toWatchReward = dailyRewardResponse.reward
                    4 -> toInviteReward = dailyRewardResponse.reward
                }
            }
            mTvTaskRule.text = getString(R.string.daily_task_rule_1, toWatchReward.toString(), toInviteReward.toString())
        })

        fetchData(mViewModel.dollarLiveData, {
            mDollarAdapter.setNewData(it.list)
            // A null weekly list counts as empty and hides the whole weekly section instead of
            // showing an empty list.
            val weeklyRewards = it.weekly?.size ?: 0
            if (weeklyRewards > 0) {
                mWeeklyDollarLayout.visible()
                mWeeklyDollarAdapter.setNewData(it.weekly)
            } else {
                mWeeklyDollarLayout.gone()
            }
        }, {}, false)

        // Any successful claim refreshes both payloads, so claimed states and progress come from
        // the server rather than being patched locally.
        fetchData(mViewModel.resultLiveData, {
            mViewModel.getDailyReward()
            mViewModel.getDailyDollarReward()
        })
    }

    /**
     * When the user comes back from the settings dialog, the permission request runs again; a
     * second failure is only counted and does not reopen the dialog.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 2001) {
            PermissionUtil.request(
                this, object : PermissionCallback {
                    override fun onSucceed(data: MutableList<String>) {
                        Count.getInstance().onEvent("goto_video_record")
                        VideoRecordActivity.startActivity(this@DailyRewardActivity)
                    }

                    override fun onFailed(data: MutableList<String>) {
                        Count.getInstance().onEvent("goto_video_record_fail_no_permission")
                    }
                }, Permission.CAMERA_MICROPHONE_STORAGE
            )
        }
    }

    override fun showLoading(tag: String?) {
        // Only loading for the daily list is matched, by its LiveData hash code as a string, and
        // shown with the swipe spinner; any other tag uses the base class indicator.
        if (TextUtils.equals(tag, mViewModel.liveData.hashCode().toString())) {
            mRefreshLayout.isRefreshing = true
        } else {
            super.showLoading(tag)
        }
    }

    override fun hideLoading(tag: String?) {
        // Mirrors showLoading, so the swipe spinner is turned off by the same tag that turned it
        // on.
        if (TextUtils.equals(tag, mViewModel.liveData.hashCode().toString())) {
            mRefreshLayout.isRefreshing = false
        } else {
            super.hideLoading(tag)
        }
    }
}
