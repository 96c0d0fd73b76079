/*
 * Shows system notifications as a chat-like list with the newest item at the bottom, and loads
 * older pages when the user swipes or scrolls to the top. Three view model LiveData streams feed
 * pages, translation results and rank reward claims back into the adapter. Pushed messages arrive
 * through EventBus on the main thread and are appended at the end. Item taps go to the ranking,
 * VIP, store or daily reward screens, or to a reward dialog, depending on the message content
 * type. The adapter is lateinit and assigned only in initAdapter, so every handler that touches it
 * depends on that having run first.
 */
package com.obnotro.pure.mvvm.msg.notifications

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.event.ReceiveSystemMsgEvent
import com.obnotro.pure.imlib.msg.MessageType
import com.obnotro.pure.model.ReceivedRewardResponse
import com.obnotro.pure.model.VoiceMsgInfo
import com.obnotro.pure.model.response.SystemNotificationData
import com.obnotro.pure.model.response.TranslateTextBean
import com.obnotro.pure.model.response.TranslateTextResponse
import com.obnotro.pure.mvvm.base.BaseRecyclerViewActivity
import com.obnotro.pure.mvvm.daily.DailyRewardActivity
import com.obnotro.pure.mvvm.rank.daily.DailyRankActivity
import com.obnotro.pure.mvvm.vip.VipDetailActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.EmojiUtils
import com.obnotro.pure.utils.ToastUtil
import com.obnotro.pure.widgets.dialog.DialogFactory
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SystemNotificationsActivity :
    BaseRecyclerViewActivity<SystemNotificationsViewModel>(),
    SystemNotificationsAdapter.OnClickToTranslateListener {

    companion object {
        @JvmStatic
        fun startActivity(context: Context?) {
            context?.startActivity(
                Intent(
                    context,
                    SystemNotificationsActivity::class.java
                )
            )
        }
    }

    override fun fetchData() {
        // A failed translation is reported by message id, which becomes an empty id when the error
        // payload carries no data.
        fetchData(
            mViewModel.translateTextLiveData,
            {
                translateTextSuccess(it)
            },
            {
                translateTextFail(it.data?.msgId ?: "")
            }
        )

        fetchData(
            mViewModel.liveData,
            {
                // hasMore also gates swipe-to-refresh, because here that gesture loads older pages
                // rather than reloading.
                mHasNextPage = it.hasMore
                mRecyclerView.swipeToRefresh.isEnabled = mHasNextPage
                // Each page is reversed and older pages are inserted at index 0: a response [x, y,
                // z] shows as z, y, x, and a later page [u, v, w] turns that into w, v, u, z, y,
                // x.
                val tempList = it.list.toMutableList()
                tempList.reverse()
                if (it.isRefresh) {
                    adapter.setNewData(tempList)
                } else {
                    adapter.addData(0, tempList)
                }

                // The empty check avoids scrolling to position -1 when a refresh returns nothing.
                if (it.isRefresh && tempList.isNotEmpty()) {
                    mRecyclerView.scrollToPosition(adapter.data.size - 1)
                }
            }
        )

        fetchData(
            mViewModel.receivedRewardLiveData,
            {
                receivedRankRewardSuccess(it)
            }
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveSystemMsgEvent(event: ReceiveSystemMsgEvent) {
        // Only system messages are shown; the item pairs UserInfo.vipLevel with the message's own
        // vipLevel.
        if(event.message.isSystemMsg) {
            val data = SystemNotificationData()
            data.msgType = event.message.msgContentType
            data.msg = event.message.msg
            data.mid = event.message.mid
            data.info = VoiceMsgInfo(UserInfo.vipLevel, event.message.vipLevel)
            data.timestamp = event.message.timestamp
            // New items go at the end, the bottom of the list, matching the reversed page order.
            adapter.data.add(data)
            adapter.notifyDataSetChanged()
            mRecyclerView.scrollToPosition(adapter.data.size - 1)
        }
    }

    /**
     * Updates the gold balance and sets reward_status to 1 on every item whose mid matches; no
     * notify call follows, so the row changes when it is next bound.
     */
    private fun receivedRankRewardSuccess(info: ReceivedRewardResponse) {
        UserManager.updateGold(info.gold)
        ToastUtil.showShortToast(getString(R.string.rank_reward_received_success))

        adapter.data.forEach {
            if (TextUtils.equals(it.mid, info.mid)) {
                it.info?.reward_status = 1
            }
        }
    }

    /**
     * The backing list handed to the adapter when it is created.
     */
    private val mData = mutableListOf<SystemNotificationData>()
    private lateinit var adapter: SystemNotificationsAdapter
    /**
     * Starts true so the first request for older pages is allowed; after that it follows each
     * page's hasMore.
     */
    private var mHasNextPage = true

    /**
     * Passes false so the swipe fetches the next older page instead of reloading; once no pages
     * remain, it does nothing.
     */
    override fun onRefresh() {
        if (mHasNextPage) {
            mViewModel.getSystemNotifications(false)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_system_notifications

    override fun getViewModelClass(): Class<SystemNotificationsViewModel> =
        SystemNotificationsViewModel::class.java

    override fun setViewsAndEvents() {
        super.setViewsAndEvents()
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .statusBarColor(R.color.colorPrimaryDark)
            .fitsSystemWindows(true)
            .init()

        showArrowBackIcon()
        setTitle(R.string.noti_header_system_title)

        // When the list reaches the top and more pages exist, swipe is disabled and the next page
        // is requested; the page observer turns swipe back on from hasMore.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 判断是否滑动到了最顶部
                if (mHasNextPage && !recyclerView.canScrollVertically(-1)) {
                    mRecyclerView.swipeToRefresh.isEnabled = false
                    mViewModel.getSystemNotifications(false)
                }
            }
        })
    }


    /**
     * Text that is empty after emoji filtering is answered locally with its own message text. Only
     * TEXT messages go to the view model: one without a mid gets its timestamp as an id and sends
     * its text, and one with a mid sends only the id.
     */
    override fun onClickToTranslate(chatHistoryData: SystemNotificationData) {
        if (TextUtils.isEmpty(EmojiUtils.filterEmoji(chatHistoryData.msg))) {
            translateTextSuccess(
                TranslateTextResponse(
                    chatHistoryData.mid,
                    chatHistoryData.msg, ""
                )
            )
            return
        }
        if (chatHistoryData.msgType == MessageType.MessageContentType.TEXT.msgContentType) {
            if (TextUtils.isEmpty(chatHistoryData.mid)) {
                chatHistoryData.mid = chatHistoryData.timestamp.toString()
                mViewModel.translateText(
                    TranslateTextBean(
                        chatHistoryData.mid,
                        chatHistoryData.msg, true
                    )
                )
            } else {
                mViewModel.translateText(TranslateTextBean(chatHistoryData.mid, "", true))
            }
        }
    }

    /**
     * Loading is shown as the refresh spinner, and the tag is ignored.
     */
    override fun showLoading(tag: String?) {
        mRecyclerView.setRefreshing(true)
    }

    override fun hideLoading(tag: String?) {
        mRecyclerView.setRefreshing(false)
    }

    private fun translateTextSuccess(translateTextResponse: TranslateTextResponse) {
        adapter.updateTranslateText(false, translateTextResponse)
    }

    /**
     * Reports failure through the adapter's flag, with empty text fields for the given id.
     */
    private fun translateTextFail(msgId: String) {
        adapter.updateTranslateText(true, TranslateTextResponse(msgId, "", ""))
    }

    /**
     * Routes a tap by view id, and for the item itself by message content type; other types do
     * nothing.
     */
    fun onItemClick(data: SystemNotificationData, v: View) {
        when (v.id) {
            R.id.view_ranking -> {
                Count.getInstance().onEvent("msg_click_to_view_ranking")
                DailyRankActivity.startActivity(this)
            }
            R.id.item_click -> {
                val type = data.msgType
                when {
                    type == MessageType.MessageContentType.RANK.msgContentType -> {
                        // The dialog's callback value is passed on as the reward claim, and its
                        // result arrives through receivedRewardLiveData.
                        DialogFactory.showRankRewardDialog(this, data) {
                            mViewModel.receivedRankReward(it)
                        }
                    }
                    type == MessageType.MessageContentType.VIP.msgContentType -> {
                        startActivity(Intent(this, VipDetailActivity::class.java))
                    }
                    type == MessageType.MessageContentType.RECHARGE.msgContentType -> {
                        LoginManager.getInstance().toStore(this)
                    }
                    type == MessageType.MessageContentType.DAILY_LEVEL_BONUS.msgContentType -> {
                        DailyRewardActivity.startActivity(this)
                    }
                    else -> {
                    }
                }
            }
        }
    }

    /**
     * Builds the adapter over mData, attaches the translate and child-click listeners, and then
     * starts the first load.
     */
    override fun initAdapter() {
        adapter = SystemNotificationsAdapter(mData)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter
        adapter.setOnClickToTranslateListener(this)
        adapter.setOnItemChildClickListener { _, view, position ->
            val data: SystemNotificationData = adapter.data[position]
            onItemClick(data, view)
        }
        mViewModel.getSystemNotifications()
    }

    /**
     * Reloads with the view model's default arguments each time the screen resumes.
     */
    override fun onResumeLoad() {
        mViewModel.getSystemNotifications()
    }
}
