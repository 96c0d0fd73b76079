/*
 * Drives the customer service chat screen on top of a view model. setViewsAndEvents wires the list
 * and buttons, initData asks for the first history page, and fetchData subscribes to the view
 * model's results, which flow into onHistory, updateSendStatus and the adapter. Each outgoing row
 * is first added locally as sending and is found again later by the user's uid plus its
 * millisecond timestamp, which is also sent with the request. mOtherUid, taken from history
 * responses, is the recipient of every text and picture send, so sends made before the first page
 * arrives carry its empty starting value. Incoming pushes arrive through an event bus subscriber
 * on the main thread.
 */
package com.obnotro.pure.mvvm.msg.customer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cc.shinichi.library.ImagePreview
import com.gyf.immersionbar.ImmersionBar
import com.obnotro.pure.R
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.event.ReceiveCustomerMsgEvent
import com.obnotro.pure.imlib.msg.MessageType.MessageContentType
import com.obnotro.pure.model.SendTextBean
import com.obnotro.pure.model.response.ChatHistoryData
import com.obnotro.pure.model.response.ChatHistoryResponse
import com.obnotro.pure.model.response.TranslateTextBean
import com.obnotro.pure.model.response.TranslateTextResponse
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.PhotoPicker
import com.obnotro.pure.utils.ToastUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * The user's chat with customer service: history (newest page first, each page oldest first),
 * text and pictures, translation, the auto-reply topics of the service's tips message, and a
 * check of this device's purchases that were paid but not yet credited.
 */
class CustomerCareActivity : BaseLifecycleActivity<CustomerCareViewModel>(),
    CustomerCareAdapter.OnClickToTranslateListener {

    /** The service account, from the history response. */
    private var mOtherUid = ""
    /**
     * Set from each history page; while false, pulling down only stops the spinner instead of
     * requesting another page.
     */
    private var mHasMore = true
    private lateinit var mAdapter: CustomerCareAdapter
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSwipe: SwipeRefreshLayout
    private lateinit var mEtInput: EditText

    companion object {
        @JvmStatic
        fun startActivity(context: Context?) {
            context?.startActivity(Intent(context, CustomerCareActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_customer_care

    override fun getViewModelClass(): Class<CustomerCareViewModel> = CustomerCareViewModel::class.java

    override fun setViewsAndEvents() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .statusBarColor(R.color.colorPrimaryDark)
            .fitsSystemWindows(true)
            .init()
        setTitle(R.string.customer_care_title)
        showArrowBackIcon()
        mRecyclerView = findViewById(R.id.recycler_customer_care)
        mSwipe = findViewById(R.id.swipe_customer_care)
        mEtInput = findViewById(R.id.et_customer_care_input)
        mAdapter = CustomerCareAdapter(ArrayList())
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnClickToTranslateListener(this)
        mAdapter.setOnItemChildClickListener { _, view, position ->
            val data = mAdapter.data.getOrNull(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                R.id.chat_item_resend -> resend(data)
                // The row's msg is handed over as the only image, which is why the index is 0 and
                // the indicator is hidden.
                R.id.img_chat_item_pic -> ImagePreview.getInstance().setContext(this).setIndex(0)
                    .setImage(data.msg).setShowIndicator(false).setShowDownButton(false).start()
            }
        }
        // Pulling down loads the next older page.
        mSwipe.setOnRefreshListener {
            // false marks this as a load of older history, which onHistory prepends instead of
            // replacing the list.
            if (mHasMore) mViewModel.getChatHistoryList(false) else mSwipe.isRefreshing = false
        }
        findViewById<View>(R.id.txt_customer_care_send).setSafeOnClickListener { sendText() }
        findViewById<View>(R.id.txt_customer_care_pic).setSafeOnClickListener { selectPic() }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // true marks a refresh, so onHistory replaces the list and scrolls to the newest row.
        mViewModel.getChatHistoryList(true)
    }

    override fun fetchData() {
        fetchData(mViewModel.chatHistoryLiveData, { onHistory(it) })
        fetchData(mViewModel.sendMsgLiveData, {
            // The response carries the timestamp sent with the request, which finds the sending
            // row; the server mid is stored on it.
            updateSendStatus(it.timestamp, ChatHistoryData.MSG_STATUS_SUCCESS, it.mid)
        }, {
            onError(it)
            // The failed row is found by the timestamp in the error's data; without that data the
            // row keeps its sending status.
            it.data?.let { bean -> updateSendStatus(bean.timestamp, ChatHistoryData.MSG_STATUS_FAILED) }
        }, false)
        // A successful picture upload changes nothing here; only a failure marks the row, again by
        // timestamp.
        fetchData(mViewModel.uploadVideoLiveData, {}, {
            onError(it)
            it.data?.let { up -> updateSendStatus(up.timestamp, ChatHistoryData.MSG_STATUS_FAILED) }
        }, false)
        fetchData(mViewModel.translateTextLiveData, {
            // The first flag is true when the translated text is empty, the same flag the failure
            // path sets, where an empty response keyed by the request's msgId is passed.
            mAdapter.updateTranslateText(TextUtils.isEmpty(it.translatedText), it)
        }, {
            mAdapter.updateTranslateText(true, TranslateTextResponse(it.data?.msgId ?: "", "", ""))
        }, false)
        // A purchase credited by the check: the balance from the server replaces the local one.
        fetchData(mViewModel.payResultLiveData, {
            UserManager.updateGold(it.gold)
            ToastUtil.showShortToast(R.string.store_pay_success)
        })
        fetchData(mViewModel.billingResultLiveData, CustomerCareActivityFetchData6, { onError(it) }, false)
    }

    override fun showLoading(tag: String?) {
        // Loading is shown as the pull-down spinner rather than a separate dialog.
        mSwipe.isRefreshing = true
    }

    override fun hideLoading(tag: String?) {
        mSwipe.isRefreshing = false
    }

    private fun onHistory(response: ChatHistoryResponse) {
        mHasMore = response.hasMore
        // An empty aid keeps the account from an earlier page.
        if (!TextUtils.isEmpty(response.aid)) mOtherUid = response.aid
        if (response.isRefresh) {
            mAdapter.setNewData(ArrayList(response.list))
            scrollToBottom()
        } else {
            // Older pages go in at index 0, so the newest rows stay at the end and the list is not
            // scrolled.
            mAdapter.addData(0, response.list)
        }
    }

    private fun scrollToBottom() {
        // Delayed by 100 ms so the scroll runs after the adapter lays out the new rows; the item
        // count is read when it runs, not when posted.
        mRecyclerView.postDelayed({
            if (mAdapter.itemCount > 0) mRecyclerView.scrollToPosition(mAdapter.itemCount - 1)
        }, 100)
    }

    private fun addRow(fromUid: String, type: Int, msg: String, status: Int): ChatHistoryData {
        val data = ChatHistoryData()
        data.fromUid = fromUid
        data.msgType = type
        data.msg = msg
        // This millisecond timestamp becomes the request's timestamp and is the key
        // updateSendStatus uses to find the row again.
        data.timestamp = System.currentTimeMillis()
        data.msgStatus = status
        mAdapter.addData(data)
        scrollToBottom()
        return data
    }

    private fun updateSendStatus(time: Long, status: Int, mid: String? = null) {
        // Only the user's own rows are searched, and the first match wins; if none matches, the
        // result is dropped.
        val index = mAdapter.data.indexOfFirst { it.fromUid == UserInfo.uid && it.timestamp == time }
        if (index < 0) return
        mAdapter.data[index].msgStatus = status
        // An empty or null mid, as on failures, leaves any existing mid unchanged.
        if (!TextUtils.isEmpty(mid)) mAdapter.data[index].mid = mid!!
        mAdapter.notifyItemChanged(index)
    }

    private fun sendText() {
        val text = mEtInput.text.toString()
        // Whitespace-only input is not sent and stays in the field, but accepted text is sent
        // untrimmed.
        if (TextUtils.isEmpty(text.trim())) return
        Count.getInstance().onEvent("customer_care_send_text")
        mEtInput.setText("")
        val data = addRow(UserInfo.uid, MessageContentType.TEXT.msgContentType, text, ChatHistoryData.MSG_STATUS_SENDING)
        send(data)
    }

    /**
     * Used both for new text and for resends, so the bean always takes the row's own type, body
     * and timestamp.
     */
    private fun send(data: ChatHistoryData) {
        val bean = SendTextBean()
        bean.msgBody = data.msg
        bean.msgType = data.msgType
        bean.aid = mOtherUid
        bean.timestamp = data.timestamp
        mViewModel.sendTextMsg(bean)
    }

    private fun resend(data: ChatHistoryData) {
        // The row shows sending again before the request, with the same timestamp so the later
        // result finds it.
        data.msgStatus = ChatHistoryData.MSG_STATUS_SENDING
        mAdapter.notifyItemChanged(mAdapter.data.indexOf(data))
        if (data.msgType == MessageContentType.IMAGE.msgContentType) {
            // Image rows are uploaded again from File(data.msg), the local path stored by
            // uploadPic; every other type goes through send.
            mViewModel.sendPicMsg(File(data.msg), data.timestamp, mOtherUid)
        } else {
            send(data)
        }
    }

    private fun selectPic() {
        PhotoPicker.pickOne(this, CustomerCareActivitySelectPicListener(this))
    }

    /**
     * A null file, for example from a cancelled pick, adds nothing; the absolute path is kept as
     * msg so the row can show and be resent.
     */
    fun uploadPic(file: File?) {
        if (file == null) return
        val data = addRow(UserInfo.uid, MessageContentType.IMAGE.msgContentType, file.absolutePath,
            ChatHistoryData.MSG_STATUS_SENDING)
        mViewModel.sendPicMsg(file, data.timestamp, mOtherUid)
    }

    override fun onClickToTranslate(chatHistoryData: ChatHistoryData) {
        // A row without a server mid is given its timestamp as mid, which becomes the id sent with
        // the translation request.
        if (TextUtils.isEmpty(chatHistoryData.mid)) {
            chatHistoryData.mid = chatHistoryData.timestamp.toString()
        }
        mViewModel.translateText(TranslateTextBean(chatHistoryData.mid, chatHistoryData.msg, false))
    }

    /**
     * The topics of the service's tips message (1 recharge, 2 premium, 3 feedback) are answered
     * here; the recharge answer also checks this device's purchases, which verifies and credits
     * any that were paid but not yet delivered.
     */
    override fun onSystemAutoReplyClick(pos: Int) {
        Count.getInstance().onEvent("customer_care_auto_reply_$pos")
        // Any pos other than 1 or 2 gets the third answer.
        val answer = when (pos) {
            1 -> R.string.customer_care_answer_1
            2 -> R.string.customer_care_answer_2
            else -> R.string.customer_care_answer_3
        }
        // The answer is added locally as a delivered message from the service account and is not
        // sent to the server.
        addRow(mOtherUid, MessageContentType.TEXT.msgContentType, getString(answer), ChatHistoryData.MSG_STATUS_SUCCESS)
        if (pos == 1) {
            mViewModel.checkLocalPurchase()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveCustomerMsg(event: ReceiveCustomerMsgEvent) {
        val msg = event.message
        // Pushes not marked as customer messages are ignored here.
        if (!msg.isCustomerMsg) return
        // A missing aid falls back to the current service account and missing text to an empty
        // string; the mid is set after the row is already added.
        val data = addRow(msg.aid ?: mOtherUid, msg.msgContentType, msg.msg ?: "", ChatHistoryData.MSG_STATUS_SUCCESS)
        data.mid = msg.mid ?: ""
    }
}
