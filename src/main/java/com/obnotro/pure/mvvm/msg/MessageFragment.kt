/*
 * Shows the message tab: entries for system notices and official messages, one for customer
 * messages on care accounts, and a paged list of conversations. User actions such as refreshing,
 * paging, pinning, deleting in edit mode and opening a chat go to MessageViewModel. Its four
 * LiveData results come back through the observers that fetchData registers: the list is replaced
 * or appended, and a delete or pin is followed by a reload. IM events patch the list locally and
 * refresh the counts, and showUnread spreads the counts over the badges and the home tab.
 */
package com.obnotro.pure.mvvm.msg

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.gone
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.core.visible
import com.obnotro.pure.event.ReceiveCustomerMsgEvent
import com.obnotro.pure.event.ReceiveMsgEvent
import com.obnotro.pure.event.UpdateUnReadMsgEvent
import com.obnotro.pure.imlib.msg.impl.RecvTextChatMessage
import com.obnotro.pure.model.MessageListBean
import com.obnotro.pure.model.MessageUnread
import com.obnotro.pure.mvvm.base.BaseLifecycleFragment
import com.obnotro.pure.mvvm.official.OfficialActivity
import com.obnotro.pure.ui.adapter.MessageAdapter
import com.obnotro.pure.utils.QBadgeViewFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import q.rorbin.badgeview.QBadgeView

/**
 * 消息页：系统通知、官方消息（客服账号另有客服消息）入口和会话列表。
 * 总未读数由 UpdateUnReadMsgEvent 交给主页的消息标签。
 */
class MessageFragment : BaseLifecycleFragment<MessageViewModel>() {

    private lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mTvEdit: TextView
    private lateinit var mTvDelete: TextView
    private lateinit var mAdapter: MessageAdapter
    /**
     * Badge on the notifications entry; only showUnread sets its number.
     */
    private lateinit var mNotifyBadge: QBadgeView
    /**
     * Stays null on accounts that are not care accounts, so showUnread skips it.
     */
    private var mCustomerBadge: QBadgeView? = null
    /**
     * While true, row taps are ignored and the delete button is shown.
     */
    private var isEdit = false

    override fun getLayoutResId(): Int = R.layout.fragment_msg

    override fun getViewModelClass(): Class<MessageViewModel> = MessageViewModel::class.java

    override fun isSubscribeEvent(): Boolean = true

    override fun setViewsAndEvents() {
        mRefreshLayout = findViewById(R.id.refresh_layout)
        mRecyclerView = findViewById(R.id.recycler_view)
        mTvEdit = findViewById(R.id.tv_msg_edit)
        mTvDelete = findViewById(R.id.tv_msg_delete)

        val notifications = findViewById<View>(R.id.tv_msg_notifications)
        mNotifyBadge = QBadgeViewFactory.createQBadgeView(context, notifications, null)
        notifications.setSafeOnClickListener { LoginManager.getInstance().systemNotifications(context) }
        findViewById<View>(R.id.tv_msg_official).setSafeOnClickListener {
            startActivity(Intent(context, OfficialActivity::class.java))
        }
        mRefreshLayout.setColorSchemeResources(R.color.colorAccent)
        // fetchList() takes its default isRefresh = true, so a pull always reloads page 1.
        mRefreshLayout.setOnRefreshListener { mViewModel.fetchList() }
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mAdapter = MessageAdapter()
        mAdapter.setOnItemClickListener { _, _, position -> onItemClick(position) }
        // A long press pins the conversation, or unpins a pinned one
        mAdapter.setOnItemLongClickListener { _, _, position ->
            if (position >= 0 && position < mAdapter.data.size) {
                // The bounds check guards against a stale position. isTop 1 sends type 0 to unpin;
                // any other value sends 1 to pin.
                val bean = mAdapter.data[position]
                mViewModel.topMessage(bean.aid, if (bean.isTop == 1) 0 else 1)
            }
            // Returning true consumes the long press, so no click follows it.
            true
        }
        // Load-more asks for the page after the last one that loaded.
        mAdapter.setOnLoadMoreListener({ mViewModel.fetchList(false) }, mRecyclerView)
        mRecyclerView.adapter = mAdapter

        mTvEdit.setSafeOnClickListener { setEditMode(!isEdit) }
        mTvDelete.setSafeOnClickListener {
            // Collects the aids of the checked rows; nothing is sent when no row is checked.
            val aids = mAdapter.data.filter { it.isChecked }.map { it.aid }.toMutableList()
            if (aids.isNotEmpty()) {
                mViewModel.removeMessage(aids)
            }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun fetchData() {
        fetchData(mViewModel.msgListLiveData, {
            // A refresh replaces the list; a later page is appended.
            if (it.isRefresh) {
                // setNewData replaces the rows; addData appends them, so a page that arrives out
                // of order would be appended anyway.
                mAdapter.setNewData(it.list)
            } else {
                mAdapter.addData(it.list)
            }
            if (it.hasMore) {
                // More pages keep the load-more footer active; the last page ends it.
                mAdapter.loadMoreComplete()
            } else {
                mAdapter.loadMoreEnd(true)
            }
        }, { onError(it); mAdapter.loadMoreFail() })
        // Failures of the counts are ignored and show no loading.
        fetchData(mViewModel.unreadLiveData, { showUnread(it) }, {}, false)
        // The server's list, order and counts after a deletion or a pin
        fetchData(mViewModel.removeLiveData, {
            // Edit mode is left before the reload, so the rows come back without check boxes.
            setEditMode(false)
            mViewModel.fetchList()
            mViewModel.getUnread()
        }, needShowLoading = false)
        // A pin moves rows on the server, so the whole list is reloaded.
        fetchData(mViewModel.topLiveData, { mViewModel.fetchList() }, needShowLoading = false)
        // The tab shows the unread count before the page is first opened
        mViewModel.getUnread()
    }

    override fun onResume() {
        super.onResume()
        // Only a customer-care account has the entry to the users' messages (known once its profile is fetched)
        if (UserInfo.isCustomerCare == 1 && mCustomerBadge == null) {
            // The mCustomerBadge check makes this set-up run once, even though onResume runs many
            // times.
            val customer = findViewById<View>(R.id.tv_msg_customer)
            customer.visible()
            mCustomerBadge = QBadgeViewFactory.createQBadgeView(context, customer, null)
            customer.setSafeOnClickListener { LoginManager.getInstance().toCustomerCareMessage(context) }
        }
        // Each return to the tab reloads page 1 and the counts.
        mViewModel.fetchList()
        mViewModel.getUnread()
    }

    override fun showLoading(tag: String?) {
        // Loading from the view model shows on the pull-to-refresh spinner instead of the base
        // loading view.
        mRefreshLayout.isRefreshing = true
    }

    override fun hideLoading(tag: String?) {
        mRefreshLayout.isRefreshing = false
    }

    private fun onItemClick(position: Int) {
        // Taps during editing select rows in the adapter rather than opening a chat; out-of-range
        // positions are dropped.
        if (isEdit || position < 0 || position >= mAdapter.data.size) return
        val bean = mAdapter.data[position]
        // The row is changed locally (gift_flag 2 becomes 1, unread becomes 0) before the server
        // is told, so it looks read at once.
        if (bean.gift_flag == 2) {
            bean.gift_flag = 1
        }
        bean.unread = 0
        mAdapter.notifyDataSetChanged()
        // clearUnread fetches the counts again on success, which refreshes the badges.
        mViewModel.clearUnread(bean.aid)
        LoginManager.getInstance().textChat(context, bean.aid, bean.name, bean.head, false)
    }

    private fun setEditMode(edit: Boolean) {
        // The adapter is told as well, since it shows the check boxes.
        isEdit = edit
        mTvEdit.setText(if (edit) R.string.cancel else R.string.msg_edit)
        if (edit) mTvDelete.visible() else mTvDelete.gone()
        mAdapter.setEditTypeStatus(edit)
    }

    private fun showUnread(unread: MessageUnread) {
        // Each badge gets its own count, and the total goes to the home tab through
        // UpdateUnReadMsgEvent.
        mNotifyBadge.setBadgeNumber(unread.sysNotifyUnread)
        mCustomerBadge?.setBadgeNumber(unread.customerCareUnread)
        val event = UpdateUnReadMsgEvent()
        event.unread = unread.unread
        EventBus.getDefault().post(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(event: ReceiveMsgEvent) {
        // The row moves locally first; the server counts then correct the badges.
        updateList(event.message)
        mViewModel.getUnread()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveCustomerMsg(event: ReceiveCustomerMsgEvent) {
        // A customer message only changes the counts; the conversation list is not touched.
        mViewModel.getUnread()
    }

    /**
     * The conversation of a received message goes to the top with one more unread; an unknown
     * sender gets a new row.
     */
    private fun updateList(data: RecvTextChatMessage) {
        var find: MessageListBean? = null
        // A linear search by aid. The loop stops at the first match because removeAt shifts the
        // later indices.
        for (i in 0 until mAdapter.data.size) {
            if (TextUtils.equals(mAdapter.data[i].aid, data.aid)) {
                find = mAdapter.data.removeAt(i)
                break
            }
        }
        // Only a sender with no row yet gets a new bean, filled from the message; isPremium is
        // true just for vipLevel 1.
        if (find == null) {
            find = MessageListBean()
            find.aid = data.aid
            find.name = data.name
            find.head = data.head
            find.vipLevel = data.vipLevel
            find.isPremium = data.vipLevel == 1
            find.gift_flag = data.giftFlag
        }
        // A row can have no last-message object, so one is made before its fields are written.
        if (find.msg == null) {
            find.msg = MessageListBean.Message()
        }
        find.msg.msg = data.msg
        find.msg.msgType = data.msgContentType
        // The message is in milliseconds, the list in seconds
        find.msg.timestamp = data.timestamp / 1000
        // Applies to both found and new rows, so each received message adds exactly one unread.
        find.unread++
        mAdapter.data.add(0, find)
        // A full refresh, because a row was removed and another inserted at the top.
        mAdapter.notifyDataSetChanged()
    }
}
