package com.obnotro.pure.mvvm.msg.customer

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.event.ReceiveCustomerMsgEvent
import com.obnotro.pure.imlib.msg.impl.RecvTextChatMessage
import com.obnotro.pure.model.MessageListBean
import com.obnotro.pure.model.response.MessageResponse
import com.obnotro.pure.mvvm.base.BaseRecyclerViewActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.adapter.MessageAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CustomerCareMessageActivity :
    BaseRecyclerViewActivity<CustomerCareMessageViewModel>() {

    private lateinit var adapter: MessageAdapter
    /**
     * Lets only one load-more request run at a time; both the success and error callbacks in
     * fetchData reset it.
     */
    private var isLoading = false

    override fun initAdapter() {
        adapter = MessageAdapter()
        adapter!!.setOnItemClickListener { adapter, view, position ->
            if (position < 0) return@setOnItemClickListener
            val msgBean = adapter.getItem(position) as MessageListBean
            val clickName = "msg_list_click_" + msgBean.aid
            L.d("click-chat", clickName)
            Count.getInstance().onEvent(clickName)
            // Flags are cleared locally before the chat opens; the list is redrawn only if one of
            // them changed.
            var updateAdapter = false
            if (msgBean.gift_flag == 2) {
                msgBean.gift_flag = 1
                updateAdapter = true
            }
            if (msgBean.unread > 0) {
                msgBean.unread = 0
                updateAdapter = true
            }
            if (msgBean.name == null) {
                Count.getInstance().onEvent("empty_name_cs_care")
            }
            LoginManager.getInstance().textChat(this@CustomerCareMessageActivity, msgBean.aid, msgBean.name, msgBean.head, true)
            if (updateAdapter) {
                adapter.notifyDataSetChanged()
            }
        }
        adapter!!.setOnLoadMoreListener({
            if (!isLoading) {
                isLoading = true
                mViewModel.fetchList(false)
            }
        }, mRecyclerView.getRecyclerView())
        mRecyclerView.setAdapter(adapter)
    }

    override fun onResumeLoad() {
        mViewModel.fetchList()
    }

    override fun onResume() {
        super.onResume()
        mViewModel.fetchList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(event: ReceiveCustomerMsgEvent) {
        // Only customer messages update this list.
        if (event.message.isCustomerMsg) {
            updateList(event.message)
        }
    }

    private fun updateList(data: RecvTextChatMessage?) {
        if (data == null) {
            return
        }
        var find: MessageListBean? = null
        var removeIndex = -1
        // Matches the conversation by aid; only the first match is updated, and its index is kept
        // so it can be moved.
        for (i in 0 until adapter.data.size) {
            val bean = adapter.data[i]
            if (TextUtils.equals(bean.aid, data.aid)) {
                find = bean
                find.msg.msg = data.msg
                find.msg.msgType = data.msgContentType
                find.unread++
                removeIndex = i
                break
            }
        }
        if (find == null) {
            // New conversation: insert it at the top
            find = MessageListBean()
            find.aid = data.aid
            find.msg = MessageListBean.Message()
            find.msg.msgType = data.msgContentType
            find.msg.msg = data.msg
            find.name = data.name
            find.vipLevel = data.vipLevel
            // Premium is derived only from vipLevel being 1.
            find.isPremium = data.vipLevel == 1
            find.unread = 1
            find.head = data.head
            find.gift_flag = data.giftFlag
            // The message timestamp is in milliseconds and the list stores seconds, e.g. 1234567
            // becomes 1234.
            find.msg.timestamp = data.timestamp / 1000
            adapter.addData(0, find)
        } else {
            // Existing conversation: move it to the top
            adapter!!.data.removeAt(removeIndex)
            // Removing from adapter.data sends no notification, so the full redraw after the
            // re-insert covers both changes.
            adapter.addData(0, find)
            adapter.notifyDataSetChanged()
        }
    }

    override fun setViewsAndEvents() {
        super.setViewsAndEvents()
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .statusBarColor(R.color.colorPrimary)
            .fitsSystemWindows(true)
            .init()

        val title = getString(R.string.activity_message_title)
        setTitle(title)
        showArrowBackIcon()
        mRecyclerView.setLayoutManager(LinearLayoutManager(this))
    }

    override fun fetchData() {
        fetchData(mViewModel.msgListLiveData, { response: MessageResponse ->
            Count.getInstance().onEvent("msg_list_load_succeed")
            isLoading = false
            // Customer entries are dropped from each page before it reaches the adapter.
            val list = response.list.filter { !it.isCustomer }
            // A refresh replaces the whole list; any later page is appended.
            if (response.isRefresh) {
                adapter!!.setNewData(list)
            } else {
                adapter!!.addData(list)
            }

            // While hasMore is true, load-more stays enabled; otherwise the end footer shows and
            // paging stops.
            if (response.hasMore) {
                adapter!!.loadMoreComplete()
                adapter!!.setEnableLoadMore(true)
            } else {
                adapter!!.loadMoreEnd()
                adapter!!.setEnableLoadMore(false)
            }
        }, {
            super.onError(it)
            isLoading = false
            // With no rows shown, the failure is counted as a load failure; with rows shown, it
            // goes to msg_list_delete_failed.
            if (adapter!!.data.isEmpty()) {
                Count.getInstance().onEvent("msg_list_load_failed")
            } else {
                Count.getInstance().onEvent("msg_list_delete_failed")
            }
        }
        )
    }

    override fun showLoading(tag: String?) {
        mRecyclerView.setRefreshing(true)
    }

    override fun hideLoading(tag: String?) {
        mRecyclerView.setRefreshing(false)
    }

    override fun onRefresh() {
        mViewModel.fetchList()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_customer_care_message
    }

    companion object {
        @JvmStatic
        fun startActivity(context: Context?) {
            // A null context starts nothing.
            if (context != null) {
                context.startActivity(
                    Intent(
                        context,
                        CustomerCareMessageActivity::class.java
                    )
                )
            }
        }
    }

    override fun getViewModelClass(): Class<CustomerCareMessageViewModel> {
        return CustomerCareMessageViewModel::class.java
    }
}
