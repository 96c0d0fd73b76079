/*
 * Runs one chat with the peer given in the intent, whose aid keys every request and every IM
 * filter. It publishes the open chat in UserManager and clears it on destroy. Each thing the user
 * sends is added at once as a row in the sending state, stamped with its millisecond timestamp,
 * and handed to ChatViewModel. The send results come back through LiveData observers, and
 * updateSendStatus matches them to the row by that same timestamp. History pages are put in front
 * of the list, and resetTimes and addRow decide which rows show their time. The gift list is
 * flattened into mGiftData; a tap sends a gift, and onGiftSent adjusts stock or balance, adds a
 * row and plays the banner and animation.
 */
package com.obnotro.pure.mvvm.msg.chat

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cc.shinichi.library.ImagePreview
import cn.ralsavik.keyboard.emoticon.EmoticonBean
import cn.ralsavik.keyboard.emoticon.db.EmoticonDBHelper
import cn.ralsavik.keyboard.emoticon.util.EmoticonsKeyboardBuilder
import cn.ralsavik.keyboard.emoticon.view.EmoticonLayout
import com.gyf.immersionbar.ImmersionBar
import com.linkzhang.xloglibrary.L
import com.obnotro.pure.R
import com.obnotro.pure.aop.login.LoginManager
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.event.ReceiveCustomerMsgEvent
import com.obnotro.pure.event.ReceiveGiftEvent
import com.obnotro.pure.event.ReceiveMsgEvent
import com.obnotro.pure.http.callback.Convert
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.imlib.msg.MessageType.MessageContentType
import com.obnotro.pure.imlib.msg.impl.RecvTextChatMessage
import com.obnotro.pure.model.GiftSystemBean
import com.obnotro.pure.model.QuickReplyResponse
import com.obnotro.pure.model.ReceiveGiftPushModel
import com.obnotro.pure.model.SendTextBean
import com.obnotro.pure.model.VoiceMsgInfo
import com.obnotro.pure.model.response.ChatHistoryData
import com.obnotro.pure.model.response.ChatHistoryResponse
import com.obnotro.pure.model.response.GiftSystemResponse
import com.obnotro.pure.model.response.TranslateAudioBean
import com.obnotro.pure.model.response.TranslateTextBean
import com.obnotro.pure.model.response.TranslateTextResponse
import com.obnotro.pure.model.response.UserInfoResponse
import com.obnotro.pure.mvp.video.gift.GiftFilePath
import com.obnotro.pure.mvvm.base.BaseLifecycleActivity
import com.obnotro.pure.mvvm.rank.daily.DailyRankActivity
import com.obnotro.pure.mvvm.vip.VipDetailActivity
import com.obnotro.pure.notifi.NotificationControl
import com.obnotro.pure.permissions.PermissionCallback
import com.obnotro.pure.permissions.PermissionUtil
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.ui.act.SimplePlayer
import com.obnotro.pure.ui.adapter.GiftSystemAdapter
import com.obnotro.pure.utils.AppLanguageUtil
import com.obnotro.pure.utils.AudioLib
import com.obnotro.pure.utils.EmojiUtils
import com.obnotro.pure.utils.PhotoPicker
import com.obnotro.pure.utils.ToastUtil
import com.obnotro.pure.widgets.AnimatedImageView
import com.obnotro.pure.widgets.dialog.DialogFactory
import com.obnotro.pure.widgets.gridviewpager.GridViewPager
import com.obnotro.pure.widgets.gridviewpager.GridViewPagerDataAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

/**
 * One-to-one chat: history from /msg/histories (page 1 is the newest, each page oldest first),
 * text, emoticons, pictures, voice, gifts, translation, the call-type choice, and live messages
 * and gifts from IM. In customer-care mode (a care account answering a user) calls are off and
 * messages go out through the customer send path.
 */
class ChatActivity : BaseLifecycleActivity<ChatViewModel>(), ChatListAdapter.OnClickToTranslateListener {

    /** Chosen call type: 0 video, 1 voice, -1 none yet (set by ChatActivityCallTypeListener). */
    var mCallType = -1
    /**
     * The peer's aid from the intent; empty when the intent had none.
     */
    var mOtherUid = ""
    var mOtherName = ""
    private var mOtherHead = ""
    private var isCustomerCare = false
    /**
     * The last history page loaded: 0 before the first answer, 1 after each refresh, and one more
     * for each older page.
     */
    private var mPage = 0
    /**
     * Comes from the last history answer; when false, a pull only stops the spinner.
     */
    private var mHasMore = true
    /**
     * Null until fetchUserInfo answers; it is never fetched in care mode.
     */
    private var mUserInfo: UserInfoResponse? = null
    /**
     * Set when the call button is pressed before mUserInfo has arrived; onUserInfo clears it and
     * opens the dialog.
     */
    private var mCallAfterUserInfo = false
    private var mCloseTranslate = false
    private var isVoiceInput = false
    /**
     * Filled only for hosts, by fetchQuickInput.
     */
    private var mQuickReplies: List<QuickReplyResponse> = emptyList()

    private lateinit var mAdapter: ChatListAdapter
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSwipe: SwipeRefreshLayout
    private lateinit var mEtInput: EditText
    private lateinit var mTvVoice: TextView
    private lateinit var mTvRecord: TextView
    private lateinit var mEmoticonLayout: EmoticonLayout
    /**
     * Set only once a non-empty set list was loaded, so an empty database is read again at the
     * next opening.
     */
    private var isEmoticonLoaded = false

    private lateinit var mGiftLayout: View
    private lateinit var mGiftPager: GridViewPager
    private lateinit var mTvCoins: TextView
    /**
     * One entry per gift and send count; the index into this list is the gift's pager position and
     * its position field.
     */
    private val mGiftData = ArrayList<GiftSystemBean>()
    /**
     * Index into mGiftData of the gift last tapped, or -1; onGiftSent reads it to know which stock
     * to lower.
     */
    private var mGiftSelectPos = -1

    private lateinit var mGiftNumberLayout: View
    private lateinit var mGiftNumberIcon: ImageView
    private lateinit var mGiftNumberName: TextView
    private lateinit var mGiftNums: Array<ImageView>
    private lateinit var mGiftAnim: AnimatedImageView
    /**
     * Posted for 2000 ms by showGiftAnim; it is removed before each new post and in onDestroy.
     */
    private val mHideGiftNumber = Runnable { mGiftNumberLayout.visibility = View.GONE }

    /**
     * Non-null only while a recording runs; stopRecord clears it before stopping the recorder.
     */
    private var mRecorder: MediaRecorder? = null
    private var mRecordFile: File? = null
    /**
     * Start time in ms, used for the whole-second duration in stopRecord.
     */
    private var mRecordStart = 0L

    companion object {
        /** Rows further apart than this show their time. */
        private const val TIME_GAP = 5 * 60 * 1000L

        /**
         * With a null context this does nothing; the extras are read back under the same keys in
         * setViewsAndEvents.
         */
        @JvmStatic
        fun startActivity(
            context: Context?,
            aid: String?,
            name: String?,
            head: String?,
            body: String?,
            isCustomerCare: Boolean = false
        ) {
            if (context == null) return
            val intent = Intent(context, ChatActivity::class.java)
            intent.putExtra("aid", aid)
            intent.putExtra("name", name)
            intent.putExtra("head", head)
            intent.putExtra("body", body)
            intent.putExtra("isCustomerCare", isCustomerCare)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_chat

    override fun getViewModelClass(): Class<ChatViewModel> = ChatViewModel::class.java

    override fun setViewsAndEvents() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .statusBarColor(R.color.colorPrimaryDark)
            .fitsSystemWindows(true)
            .init()
        // Missing extras become empty strings, and onUserInfo fills in an empty name or head
        // later.
        mOtherUid = intent.getStringExtra("aid") ?: ""
        mOtherName = intent.getStringExtra("name") ?: ""
        mOtherHead = intent.getStringExtra("head") ?: ""
        isCustomerCare = intent.getBooleanExtra("isCustomerCare", false)
        // The adapter and the notification code read the open chat from here.
        UserManager.currentChatAid = mOtherUid
        UserManager.currentChatHead = mOtherHead
        UserManager.currentChatName = mOtherName
        // A chat opened from a notification cancels that notification for this peer.
        if (intent.hasExtra("notifiId")) {
            NotificationControl.cancelSomeMessage(mOtherUid, intent.getIntExtra("notifiId", 0))
        }
        setTitle(mOtherName)
        showArrowBackIcon()

        mRecyclerView = findViewById(R.id.recycler_chat)
        mSwipe = findViewById(R.id.swipe_chat)
        mEtInput = findViewById(R.id.et_chat_input)
        mTvVoice = findViewById(R.id.txt_chat_voice)
        mTvRecord = findViewById(R.id.txt_chat_record)
        mEmoticonLayout = findViewById(R.id.layout_chat_emoticon)
        mGiftLayout = findViewById(R.id.layout_chat_gift)
        mGiftPager = findViewById(R.id.pager_chat_gift)
        mTvCoins = findViewById(R.id.txt_chat_gift_coins)
        mGiftNumberLayout = findViewById(R.id.layout_chat_gift_number)
        mGiftNumberIcon = findViewById(R.id.img_chat_gift_number_icon)
        mGiftNumberName = findViewById(R.id.txt_chat_gift_number_name)
        mGiftNums = arrayOf(
            findViewById(R.id.img_chat_gift_nums1),
            findViewById(R.id.img_chat_gift_nums2),
            findViewById(R.id.img_chat_gift_nums3)
        )
        mGiftAnim = findViewById(R.id.img_chat_gift_anim)

        // The adapter starts empty; the page 1 history in initData fills it.
        mAdapter = ChatListAdapter(ArrayList())
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        mAdapter.setOnClickToTranslateListener(this)
        mAdapter.setOnItemChildClickListener { _, view, position -> onItemChildClick(view, position) }
        // Returning true consumes the long press, so the row's click does not also fire.
        mAdapter.setOnItemChildLongClickListener { _, view, position ->
            showOperatePop(view, position)
            true
        }
        // Pulling down loads the next older page; with none left the spinner just stops.
        mSwipe.setOnRefreshListener {
            // mPage + 1 is the next older page, because page 1 is the newest.
            if (mHasMore) {
                mViewModel.getChatHistoryList(mPage + 1, mOtherUid, false, isCustomerCare)
            } else {
                mSwipe.isRefreshing = false
            }
        }

        val call: View = findViewById(R.id.txt_chat_call)
        // Care mode hides the call button, so the call dialog cannot open there.
        call.visibility = if (isCustomerCare) View.GONE else View.VISIBLE
        call.setSafeOnClickListener { showChooseCallTypeDialog() }
        findViewById<View>(R.id.txt_chat_send).setSafeOnClickListener { sendText() }
        // Tapping the text field closes both bottom panels, so a panel and the keyboard are not
        // shown together.
        mEtInput.setOnClickListener { hidePanels() }
        mTvVoice.setOnClickListener { switchVoiceInput() }
        initRecord()
        findViewById<View>(R.id.txt_chat_emoji).setOnClickListener { togglePanel(mEmoticonLayout) }
        findViewById<View>(R.id.txt_chat_pic).setSafeOnClickListener { selectPic() }
        findViewById<View>(R.id.txt_chat_gift).setOnClickListener {
            Count.getInstance().onEvent("chat_click_gift")
            // The gift list is fetched only while mGiftData is empty, so a failed fetch is retried
            // at the next opening.
            if (mGiftData.isEmpty()) mViewModel.fetchGiftList()
            togglePanel(mGiftLayout)
        }
        findViewById<View>(R.id.txt_chat_translate).setOnClickListener {
            mCloseTranslate = !mCloseTranslate
            // The adapter is told the new state along with the field.
            mAdapter.setCloseTranslate(mCloseTranslate)
        }
        // A host's quick replies (Me → Quick reply): the one chosen is sent as a text message.
        findViewById<View>(R.id.txt_chat_quick).setOnClickListener { view ->
            DialogFactory.createMsgOperatePop(view, mQuickReplies.map { it.body }.toTypedArray()) {
                // it is the index chosen in the pop-up, which is built from mQuickReplies in the
                // same order; sendText then takes the normal send path.
                mEtInput.setText(mQuickReplies[it].body)
                sendText()
            }
        }
        findViewById<View>(R.id.txt_chat_recharge).setSafeOnClickListener {
            LoginManager.getInstance().toStore(this)
        }
        initGiftPager()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // true marks this as a refresh, so onHistory replaces the rows and scrolls to the bottom.
        mViewModel.getChatHistoryList(1, mOtherUid, true, isCustomerCare)
        if (!isCustomerCare) {
            mViewModel.fetchUserInfo(mOtherUid)
        }
        // Only hosts fetch quick replies, so the quick button stays as laid out for everyone else.
        if (UserManager.isHost) mViewModel.fetchQuickInput()
        // A gift push that opened this chat (banner or notification) is played once.
        intent.getStringExtra("Data")?.let {
            try {
                val model = Convert.fromJson(it, ReceiveGiftPushModel::class.java)
                // Only a model with a giftid above 0 is played; any parse error is logged and the
                // chat opens as usual.
                if (model != null && model.giftid > 0) showGiftAnim(model)
            } catch (e: Exception) {
                L.e("chat", e)
            }
        }
    }

    override fun fetchData() {
        // Uses the default loading, which goes to the swipe spinner through the showLoading
        // override.
        fetchData(mViewModel.chatHistoryLiveData, { onHistory(it) })
        fetchData(mViewModel.userInfoLiveData, { onUserInfo(it) }, {}, false)
        fetchData(mViewModel.delMsgLiveData, ChatActivityFetchData13, { onError(it) }, false)
        // Success finds the row by the timestamp it was sent with and stores the server mid on it.
        fetchData(mViewModel.sendMsgLiveData, {
            updateSendStatus(it.timestamp, ChatHistoryData.MSG_STATUS_SUCCESS, it.mid)
        }, {
            onError(it)
            // A failed send carries its bean, so the matching row can be marked failed and offered
            // for resend.
            it.data?.let { bean -> updateSendStatus(bean.timestamp, ChatHistoryData.MSG_STATUS_FAILED) }
        }, false)
        // The upload's success adds nothing here; its failure marks the row by timestamp.
        fetchData(mViewModel.uploadVideoLiveData, {}, {
            onError(it)
            it.data?.let { up -> updateSendStatus(up.timestamp, ChatHistoryData.MSG_STATUS_FAILED) }
        }, false)
        fetchData(mViewModel.translateTextLiveData, { onTranslated(it) }, {
            // A failed request is reported as a failed translation with empty text for that msgId.
            mAdapter.updateTranslateText(true, TranslateTextResponse(it.data?.msgId ?: "", "", ""))
        }, false)
        fetchData(mViewModel.translateAudioLiveData, { onTranslated(it) }, {
            mAdapter.updateTranslateText(true, TranslateTextResponse(it.data?.msgId ?: "", "", ""))
        }, false)
        fetchData(mViewModel.receivedRewardLiveData, {
            UserManager.updateGold(it.gold)
            ToastUtil.showShortToast(getString(R.string.rank_reward_received_success))
            // Every row with the rewarded mid is marked received, and the list redraws.
            mAdapter.data.filter { d -> TextUtils.equals(d.mid, it.mid) }.forEach { d -> d.info?.reward_status = 1 }
            mAdapter.notifyDataSetChanged()
        })
        fetchData(mViewModel.quickReplyLiveData, {
            mQuickReplies = it.list
            // The quick button shows only when at least one reply exists.
            findViewById<View>(R.id.txt_chat_quick).visibility = if (it.list.isEmpty()) View.GONE else View.VISIBLE
        }, {}, false)
        fetchData(mViewModel.giftListLiveData, { onGiftList(it) }, { onError(it) }, false)
        fetchData(mViewModel.sendGiftLiveData, { onGiftSent(it) })
        fetchData(mViewModel.downloadGiftLiveData, {
            // getOrNull guards against a position that no longer exists after the gift list was
            // rebuilt.
            mGiftData.getOrNull(it.pos)?.status = GiftSystemBean.STATUS_SUCCESS
        }, {
            it.data?.let { s -> mGiftData.getOrNull(s.pos)?.status = GiftSystemBean.STATUS_ERROR }
        }, false)
    }

    /** Loading shows on the pull-down spinner rather than a dialog. */
    override fun showLoading(tag: String?) {
        // Turns the spinner on for any loading tag; hideLoading turns it off.
        mSwipe.isRefreshing = true
    }

    override fun hideLoading(tag: String?) {
        mSwipe.isRefreshing = false
    }

    private fun onHistory(response: ChatHistoryResponse) {
        mHasMore = response.hasMore
        // An older page adds one to mPage; because the request always asked for mPage + 1, the two
        // stay in step.
        mPage = if (response.isRefresh) 1 else mPage + 1
        if (response.isRefresh) {
            mAdapter.setNewData(ArrayList(response.list))
        } else {
            // Each page is oldest first, so putting it in front as a block keeps the whole list in
            // time order.
            mAdapter.data.addAll(0, response.list)
        }
        // Recomputed over the whole list, because putting a page in front gives the old first row
        // a new row before it.
        resetTimes()
        mAdapter.notifyDataSetChanged()
        if (response.isRefresh) {
            scrollToBottom()
        } else {
            // Keeps the row that was on top in view. For example, after 20 rows are added in
            // front, that row is at index 20.
            mRecyclerView.scrollToPosition(response.list.size)
        }
    }

    private fun onUserInfo(info: UserInfoResponse) {
        mUserInfo = info
        // Only empty name or head values are filled in; values from the intent are kept.
        if (TextUtils.isEmpty(mOtherName) && !TextUtils.isEmpty(info.name)) {
            mOtherName = info.name
            UserManager.currentChatName = info.name
            setTitle(info.name)
        }
        if (TextUtils.isEmpty(mOtherHead) && !TextUtils.isEmpty(info.head)) {
            mOtherHead = info.head
            UserManager.currentChatHead = info.head
            // Redraws the rows that show the peer's head.
            mAdapter.notifyDataSetChanged()
        }
        // Opens the call dialog that was waiting for this user info.
        if (mCallAfterUserInfo) {
            mCallAfterUserInfo = false
            showChooseCallTypeDialog()
        }
    }

    /** An empty translation counts as a failure, so the row offers to retry. */
    private fun onTranslated(response: TranslateTextResponse) {
        // The first argument is the failure flag, so an empty translatedText marks the row as
        // failed.
        mAdapter.updateTranslateText(TextUtils.isEmpty(response.translatedText), response)
    }

    /** A row shows its time when it is more than TIME_GAP after the row before it. */
    private fun resetTimes() {
        // last starts at 0, so the first row nearly always shows its time. For rows at 1000000,
        // 1100000 and 1500000 ms, stime becomes 1000, 0 and 1500 (seconds), since only the gaps of
        // 1000000 and 400000 exceed 300000.
        var last = 0L
        for (d in mAdapter.data) {
            d.stime = if (d.timestamp - last > TIME_GAP) d.timestamp / 1000 else 0
            last = d.timestamp
        }
    }

    private fun addRow(data: ChatHistoryData) {
        val last = mAdapter.data.lastOrNull()
        // The same rule as resetTimes, checked only against the last row; the first row in an
        // empty list always shows its time.
        data.stime = if (last == null || data.timestamp - last.timestamp > TIME_GAP) data.timestamp / 1000 else 0
        mAdapter.addData(data)
        scrollToBottom()
    }

    /** A row of the user's own, shown as sending until the server answers. */
    private fun addSendingRow(type: Int, msg: String, time: Long, info: VoiceMsgInfo?) {
        // fromUid is the user's own uid, which marks the row as the user's own; msgStatus starts
        // as sending until updateSendStatus changes it.
        val data = ChatHistoryData()
        data.msgType = type
        data.msg = msg
        data.timestamp = time
        data.fromUid = UserInfo.uid
        data.fromHead = UserInfo.headUrl
        data.isCustomerSend = isCustomerCare
        data.msgStatus = ChatHistoryData.MSG_STATUS_SENDING
        data.info = info
        addRow(data)
    }

    /** Local rows are matched to their send result by their timestamp. */
    private fun updateSendStatus(time: Long, status: Int, mid: String? = null) {
        // Takes the first of the user's own rows with this exact timestamp.
        val index = mAdapter.data.indexOfFirst { it.isSend() && it.timestamp == time }
        // A row deleted before its answer arrived is simply not found.
        if (index < 0) return
        val data = mAdapter.data[index]
        data.msgStatus = status
        // An empty mid leaves the current one in place.
        if (!TextUtils.isEmpty(mid)) data.mid = mid!!
        mAdapter.notifyItemChanged(index)
    }

    private fun scrollToBottom() {
        // Delayed 100 ms so the list has laid out the new rows; an empty list does not scroll.
        mRecyclerView.postDelayed({
            if (mAdapter.itemCount > 0) mRecyclerView.scrollToPosition(mAdapter.itemCount - 1)
        }, 100)
    }

    private fun sendText() {
        val text = mEtInput.text.toString()
        // Whitespace-only text is ignored, but the text is sent as typed, untrimmed.
        if (TextUtils.isEmpty(text.trim())) return
        Count.getInstance().onEvent("chat_click_send_text")
        // The field is cleared before sending, so a double tap finds it empty and sends nothing.
        mEtInput.setText("")
        val bean = SendTextBean()
        bean.msgBody = text
        bean.msgType = MessageContentType.TEXT.msgContentType
        bean.aid = mOtherUid
        // This one millisecond value is both the local row's key and the bean's timestamp.
        bean.timestamp = System.currentTimeMillis()
        addSendingRow(bean.msgType, text, bean.timestamp, null)
        mViewModel.sendTextMsg(bean, isCustomerCare)
    }

    /**
     * Reuses the row's original timestamp, so the new answer updates this same row.
     */
    private fun resend(data: ChatHistoryData) {
        data.msgStatus = ChatHistoryData.MSG_STATUS_SENDING
        // indexOf finds the row by identity, as a row object of the list.
        mAdapter.notifyItemChanged(mAdapter.data.indexOf(data))
        when (data.msgType) {
            // For the user's own pictures and voice, msg holds the local file path that uploadPic
            // or stopRecord stored.
            MessageContentType.IMAGE.msgContentType ->
                mViewModel.sendPicMsg(File(data.msg), data.timestamp, mOtherUid, isCustomerCare)
            // The duration comes from the row's info, or is empty when there is none.
            MessageContentType.VOICE.msgContentType ->
                mViewModel.sendVoiceMsg(data.msg, data.timestamp, data.info?.time ?: "", mOtherUid)
            else -> {
                val bean = SendTextBean()
                bean.msgBody = data.msg
                bean.msgType = data.msgType
                bean.aid = mOtherUid
                bean.timestamp = data.timestamp
                mViewModel.sendTextMsg(bean, isCustomerCare)
            }
        }
    }

    private fun selectPic() {
        Count.getInstance().onEvent("chat_click_send_pic")
        PhotoPicker.pickOne(this, ChatActivitySelectPicListener(this))
    }

    /** The compressed picture is shown at once and uploaded; the message follows the upload. */
    fun uploadPic(file: File?) {
        // A null file adds nothing; otherwise the row keeps the absolute path that resend reads
        // back.
        if (file == null) return
        val time = System.currentTimeMillis()
        addSendingRow(MessageContentType.IMAGE.msgContentType, file.absolutePath, time, null)
        mViewModel.sendPicMsg(file, time, mOtherUid, isCustomerCare)
    }

    private fun switchVoiceInput() {
        // Switching modes also closes both panels; the record button replaces the text field.
        isVoiceInput = !isVoiceInput
        hidePanels()
        mEtInput.visibility = if (isVoiceInput) View.GONE else View.VISIBLE
        mTvRecord.visibility = if (isVoiceInput) View.VISIBLE else View.GONE
        mTvVoice.setText(if (isVoiceInput) R.string.chat_keyboard else R.string.chat_voice)
    }

    /** Hold to record; releasing sends, a cancelled touch drops the recording. */
    @SuppressLint("ClickableViewAccessibility")
    private fun initRecord() {
        // The handler consumes every event. Down starts the recording; up sends it; cancel drops
        // it.
        mTvRecord.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> startRecord()
                MotionEvent.ACTION_UP -> stopRecord(true)
                MotionEvent.ACTION_CANCEL -> stopRecord(false)
            }
            true
        }
    }

    private fun startRecord() {
        // Without RECORD_AUDIO, this press only asks for it and records nothing, so the user has
        // to press again after granting.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            PermissionUtil.request(this, object : PermissionCallback {
                override fun onSucceed(permissions: List<String>) {}

                override fun onFailed(permissions: List<String>) {
                    ToastUtil.showShortToast(R.string.chat_record_permission)
                }
            }, arrayOf(Manifest.permission.RECORD_AUDIO))
            return
        }
        // Any playing voice is stopped before the microphone is taken.
        AudioLib.getInstance().stopPlay()
        // Each recording gets its own time-named .aac file in cacheDir, which matches the AAC_ADTS
        // output.
        val file = File(cacheDir, "voice_${System.currentTimeMillis()}.aac")
        val recorder = MediaRecorder()
        try {
            // MediaRecorder needs this order: source, format, encoder, file, prepare, start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setOutputFile(file.absolutePath)
            recorder.prepare()
            recorder.start()
        } catch (e: Exception) {
            L.e("record", e)
            // On failure the recorder is released and no state is kept, so the following release
            // of the button makes stopRecord return at once.
            recorder.release()
            return
        }
        mRecorder = recorder
        mRecordFile = file
        mRecordStart = System.currentTimeMillis()
        mTvRecord.setText(R.string.chat_release_to_send)
    }

    private fun stopRecord(send: Boolean) {
        // Returns when nothing is recording, for example on the release after a permission
        // request.
        val recorder = mRecorder ?: return
        val file = mRecordFile ?: return
        // Cleared first, so a second call (cancel and then onDestroy) finds nothing to stop.
        mRecorder = null
        mTvRecord.setText(R.string.chat_hold_to_talk)
        try {
            // stop() throws when almost no audio was captured; the error is logged and the length
            // check below drops such files.
            recorder.stop()
        } catch (e: Exception) {
            L.e("record", e)
        } finally {
            // Released in every case, since the recorder is not used again.
            recorder.release()
        }
        // Whole seconds, truncated: 1999 ms gives 1, and 900 ms gives 0.
        val seconds = (System.currentTimeMillis() - mRecordStart) / 1000
        // A cancel or a result under one second deletes the file; only a release that was meant to
        // send shows the too-short toast.
        if (!send || seconds < 1) {
            if (send) ToastUtil.showShortToast(R.string.chat_record_too_short)
            file.delete()
            return
        }
        val time = System.currentTimeMillis()
        // The duration goes into both the row's info and the request, as whole seconds in text
        // form.
        addSendingRow(MessageContentType.VOICE.msgContentType, file.absolutePath, time, VoiceMsgInfo("$seconds"))
        mViewModel.sendVoiceMsg(file.absolutePath, time, "$seconds", mOtherUid)
    }

    private fun hideSoftInput() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEtInput.windowToken, 0)
    }

    private fun hidePanels() {
        mEmoticonLayout.visibility = View.GONE
        mGiftLayout.visibility = View.GONE
    }

    /** Opens one bottom panel (emoticons or gifts), closing the other and the soft keyboard. */
    private fun togglePanel(panel: View) {
        // Read before hidePanels, which changes the visibility; tapping the button of the open
        // panel therefore just closes it.
        val open = panel.visibility != View.VISIBLE
        hidePanels()
        if (!open) return
        hideSoftInput()
        // Emoticons are loaded on the first opening of their panel.
        if (panel === mEmoticonLayout) loadEmoticons()
        panel.visibility = View.VISIBLE
    }

    /** The emoticon sets are read from the database App fills at start, on first opening. */
    private fun loadEmoticons() {
        if (isEmoticonLoaded) return
        val helper = EmoticonDBHelper(this)
        val sets = helper.queryAllEmoticonSet()
        helper.cleanup()
        // helper.cleanup() runs before this check, whether or not any sets were found.
        if (sets.isEmpty()) return
        isEmoticonLoaded = true
        val builder = EmoticonsKeyboardBuilder.Builder().setEmoticonSetBeanList(sets).build()
        mEmoticonLayout.setContents(builder) { bean ->
            if (bean.eventType == EmoticonBean.EVENT_TYPE_DEL) {
                // The delete key is sent to the field as a key press, so it removes the character
                // before the cursor.
                mEtInput.onKeyDown(KeyEvent.KEYCODE_DEL, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
            } else if (bean.eventType != EmoticonBean.EVENT_TYPE_BLANK) {
                val start = mEtInput.selectionStart
                // A blank cell does nothing. Other tags go in at the cursor, or at the end when
                // there is no cursor (selectionStart below 0).
                if (start < 0) mEtInput.editableText.append(bean.tag) else mEtInput.editableText.insert(start, bean.tag)
            }
        }
    }

    override fun onBackPressed() {
        // The first back press only closes an open panel; the next one leaves the chat.
        if (mEmoticonLayout.visibility == View.VISIBLE || mGiftLayout.visibility == View.VISIBLE) {
            hidePanels()
            return
        }
        super.onBackPressed()
    }

    private fun showChooseCallTypeDialog() {
        Count.getInstance().onEvent("chat_click_call")
        val info = mUserInfo
        if (info == null) {
            // The dialog needs the peer's call settings; it opens once they arrive.
            mCallAfterUserInfo = true
            mViewModel.fetchUserInfo(mOtherUid)
            return
        }
        // Reset before each dialog, so a type left from an earlier call is not kept.
        mCallType = -1
        // Video and voice are offered only where the peer's accept_talk or accept_voice is 1.
        DialogFactory.createChooseCallTypeDialog(
            this, ChatActivityCallTypeListener(this, info), "chat",
            info.accept_talk == 1, info.accept_voice == 1, info.is_new
        )
    }

    override fun onClickToTranslate(chatHistoryData: ChatHistoryData) {
        // Rows without a mid (not yet sent) use their timestamp so the answer can be matched.
        if (TextUtils.isEmpty(chatHistoryData.mid)) {
            // Writing the mid onto the row lets the adapter find it again when the answer names
            // that id.
            chatHistoryData.mid = chatHistoryData.timestamp.toString()
        }
        if (chatHistoryData.msgType == MessageContentType.VOICE.msgContentType) {
            // Voice rows send msg with source "auto" and the system language as the target.
            mViewModel.translateAudio(
                TranslateAudioBean(chatHistoryData.mid, "auto", AppLanguageUtil.getSystemLanguage(), chatHistoryData.msg)
            )
        } else if (TextUtils.isEmpty(EmojiUtils.filterEmoji(chatHistoryData.msg))) {
            // Emoji only: nothing to translate, shown as it is.
            onTranslated(TranslateTextResponse(chatHistoryData.mid, chatHistoryData.msg, ""))
        } else {
            mViewModel.translateText(TranslateTextBean(chatHistoryData.mid, chatHistoryData.msg, false))
        }
    }

    private fun onItemChildClick(view: View, position: Int) {
        val data = mAdapter.data.getOrNull(position) ?: return
        when (view.id) {
            // Only received rows outside care mode open the peer's profile.
            R.id.img_chat_item_head -> if (!data.isSend() && !isCustomerCare) {
                LoginManager.getInstance().toUserPage(this, mOtherUid)
            }
            R.id.chat_item_resend -> resend(data)
            R.id.img_chat_item_pic -> {
                // Auto-reply pictures show the limit dialog to users who are not premium; every
                // other picture opens the preview.
                if (data.msgType == MessageContentType.AUTO_REPLY_IMAGE.msgContentType && !UserInfo.isPremium) {
                    DialogFactory.showPhotoLimitDialog(this)
                } else {
                    ImagePreview.getInstance().setContext(this).setIndex(0).setImage(data.msg)
                        .setShowIndicator(false).setShowDownButton(false).setEnableDragClose(true).start()
                }
            }
            R.id.btn_play -> SimplePlayer.start(this, data.msg, mOtherName)
            R.id.frame_chat_item_gift_root -> if (data.info != null) {
                // The gift dialog uses the peer's gender, or 2 when no user info has loaded.
                DialogFactory.showGiftDialog(this, data, mUserInfo?.gender ?: 2)
            }
            R.id.item_click -> when (data.msgType) {
                // A rank reward confirmed in the dialog is claimed through the view model; the
                // result comes back through receivedRewardLiveData.
                MessageContentType.RANK.msgContentType ->
                    DialogFactory.showRankRewardDialog(this, data) { mViewModel.receivedRankReward(it) }
                MessageContentType.VIP.msgContentType ->
                    startActivity(Intent(this, VipDetailActivity::class.java))
                MessageContentType.RECHARGE.msgContentType -> LoginManager.getInstance().toStore(this)
            }
            R.id.view_ranking -> DailyRankActivity.startActivity(this)
            R.id.txt_chat_warning -> DialogFactory.showSendMsgLimitDialog(this)
        }
    }

    /** Long press: copy (text only) and delete. */
    private fun showOperatePop(view: View, position: Int) {
        val data = mAdapter.data.getOrNull(position) ?: return
        val isText = data.msgType == MessageContentType.TEXT.msgContentType
        val titles = if (isText) arrayOf(getString(R.string.chat_copy), getString(R.string.delete))
        else arrayOf(getString(R.string.delete))
        // Text rows list copy at 0 and delete at 1, and other rows only delete at 0, so any choice
        // that is not index 0 on a text row deletes.
        DialogFactory.createMsgOperatePop(view, titles) { index ->
            if (isText && index == 0) {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("msg", data.msg))
                ToastUtil.showShortToast(R.string.copy_success)
            } else {
                // The index is looked up again, since the list may have changed while the pop-up
                // was open.
                val i = mAdapter.data.indexOf(data)
                if (i >= 0) mAdapter.remove(i)
                // Rows without a mid (never sent) are removed only from the screen.
                if (!TextUtils.isEmpty(data.mid)) mViewModel.deleteMsg(data.mid)
            }
        }
    }

    private fun initGiftPager() {
        // The pager holds mGiftData itself, so onGiftList refills that list and calls
        // notifyDataSetChanged.
        mGiftPager.setGridViewPagerDataAdapter(object : GridViewPagerDataAdapter<GiftSystemBean>(mGiftData, 2, 4) {
            override fun getGridViewAdapter(pageList: List<GiftSystemBean>, pageIndex: Int): BaseAdapter {
                return GiftSystemAdapter(this@ChatActivity, pageList)
            }

            // The full index is the page times eight plus the in-page position; page 2, position 3
            // gives 19.
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long, pageIndex: Int) {
                // Eight gifts a page.
                onGiftClick(pageIndex * 8 + position)
            }
        })
    }

    /** Gifts with several send counts get one cell per count, as on the call screen. */
    private fun onGiftList(response: GiftSystemResponse) {
        // The list is rebuilt from scratch, so positions from an earlier load no longer apply.
        mGiftData.clear()
        for (gift in response.list ?: emptyList<GiftSystemBean>()) {
            // A gift with sendNum [1, 10, 99] becomes three cells whose minSendNumber is 1, 10 and
            // 99; with no list or one count it stays a single cell of 1.
            if (gift.sendNum != null && gift.sendNum.size > 1) {
                for (num in gift.sendNum) {
                    // Each cell is a deep copy, so the copies do not share selection or status.
                    val copy = gift.deepCopy()
                    copy.minSendNumber = num
                    mGiftData.add(copy)
                }
            } else {
                gift.minSendNumber = 1
                mGiftData.add(gift)
            }
        }
        // Positions are set after flattening, so each matches its index in mGiftData.
        mGiftData.forEachIndexed { i, gift -> gift.position = i }
        mGiftPager.notifyDataSetChanged()
        // The coin label and UserManager both take the balance from the gift list answer.
        UserManager.updateGold(response.gold)
        mTvCoins.text = getString(R.string.chat_coins, response.gold)
    }

    /** A tap selects and sends the gift at once; its animation is fetched if not on disk yet. */
    private fun onGiftClick(pos: Int) {
        val gift = mGiftData.getOrNull(pos) ?: return
        // Only one cell is selected at a time; the earlier one is cleared first.
        if (mGiftSelectPos != -1) mGiftData.getOrNull(mGiftSelectPos)?.isSelectGift = false
        gift.isSelectGift = true
        mGiftSelectPos = pos
        mGiftPager.notifyDataSetChanged()
        // The download starts even when the VIP check below then stops the send.
        if (gift.status != GiftSystemBean.STATUS_SUCCESS) {
            mViewModel.downloadGift(gift)
        }
        // A gift whose level is above the user's vipLevel shows the VIP dialog and is not sent.
        if (gift.level > 0 && gift.level > UserInfo.vipLevel) {
            Count.getInstance().onEvent("show_not_vip_dialog_gift")
            DialogFactory.showNotVipDialog(this)
            return
        }
        Count.getInstance().onEvent("chat_click_send_gift")
        // The cell's minSendNumber is the count sent.
        mViewModel.sendGift(gift, gift.minSendNumber, mOtherUid, 2)
    }

    /** Gifts still owned are used first; otherwise the cost comes off the balance. */
    private fun onGiftSent(model: ReceiveGiftPushModel) {
        // The last tapped cell; its own stock is used when it covers the count sent.
        val gift = mGiftData.getOrNull(mGiftSelectPos)
        if (gift != null && gift.number >= model.number) {
            gift.number -= model.number
            mGiftPager.notifyDataSetChanged()
        } else {
            // Otherwise the balance is set to UserInfo.gold plus model.beans; the coin label below
            // reads UserInfo.gold in either case.
            UserManager.updateGold(UserInfo.gold + model.beans)
        }
        mTvCoins.text = getString(R.string.chat_coins, UserInfo.gold)
        // The sender and receiver are filled in, so showGiftAnim sees the user's own uid and shows
        // the receiver's name.
        model.sendId = UserInfo.uid
        model.sendName = UserInfo.name
        model.receiveId = mOtherUid
        model.receiveName = mOtherName
        model.head = UserInfo.headUrl
        addRow(giftRow(model, true))
        showGiftAnim(model)
    }

    private fun giftRow(model: ReceiveGiftPushModel, isSelf: Boolean): ChatHistoryData {
        val data = ChatHistoryData()
        data.msgType = MessageContentType.GIFT.msgContentType
        data.fromUid = if (isSelf) UserInfo.uid else mOtherUid
        data.msg = model.gname ?: ""
        data.timestamp = System.currentTimeMillis()
        val info = VoiceMsgInfo("")
        info.gid = model.giftid
        info.gicon = model.gicon
        info.gname = model.gname
        info.name = model.giftShowName
        info.number = model.number
        data.info = info
        return data
    }

    /** The banner (name, gift, count) for two seconds, and the full-screen animation if on disk. */
    private fun showGiftAnim(model: ReceiveGiftPushModel) {
        // The banner names the other side: the receiver for the user's own gifts, the sender for
        // received ones.
        mGiftNumberName.text = if (UserManager.isSelf(model.sendId ?: "")) model.receiveName else model.sendName
        ImageLoader.getInstance().display(
            this, ImageConfig.Builder().url(model.gicon).placeholder(R.drawable.ic_gift_default)
                .into(mGiftNumberIcon).build()
        )
        setNumsForView(model.number)
        mGiftNumberLayout.visibility = View.VISIBLE
        // Reposting moves the hide back, so the banner stays two seconds after the last gift.
        mGiftNumberLayout.removeCallbacks(mHideGiftNumber)
        mGiftNumberLayout.postDelayed(mHideGiftNumber, 2000)
        // Without an animation file on disk, only the banner shows.
        val file = GiftFilePath.getAnimatorFile(model.giftid) ?: return
        // A gift arriving during an animation shows its banner but does not restart the animation.
        if (mGiftAnim.visibility == View.VISIBLE) return
        mGiftAnim.setLoopCount(1)
        mGiftAnim.setImageURI(Uri.fromFile(file))
        // Plays once and then hides itself, which lets the next gift play.
        mGiftAnim.setOnFinishedListener { mGiftAnim.visibility = View.INVISIBLE }
        mGiftAnim.visibility = View.VISIBLE
    }

    /** Up to three digit images (hundreds, tens, units); larger counts show their last three digits. */
    private fun setNumsForView(nums: Int) {
        // Zero or negative counts leave the digits from the last banner. For example, 123 shows 1,
        // 2, 3; 45 hides the hundreds and shows 4, 5; 1234 shows 2, 3, 4.
        if (nums <= 0) return
        mGiftNums[0].visibility = if (nums > 99) View.VISIBLE else View.GONE
        mGiftNums[1].visibility = if (nums > 9) View.VISIBLE else View.GONE
        if (nums > 99) setNumbersImg(nums / 100 % 10, mGiftNums[0])
        if (nums > 9) setNumbersImg(nums / 10 % 10, mGiftNums[1])
        setNumbersImg(nums % 10, mGiftNums[2])
    }

    private fun setNumbersImg(digit: Int, sourceImg: ImageView) {
        // Skipped once the activity is destroyed, so no image load targets a dead screen.
        if (isDestroyed) return
        ImageLoader.getInstance().display(
            this, ImageConfig.Builder().url(GiftFilePath.getDefaultNumsRes(digit)).asBitmap().cacheStrategy(3)
                .intoTarget(ChatActivitySetNumbersImgTarget(sourceImg)).build()
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(event: ReceiveMsgEvent) {
        onReceiveMessage(event.message)
    }

    /** A care account gets its users' messages flagged as customer messages. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveCustomerMsg(event: ReceiveCustomerMsgEvent) {
        if (isCustomerCare) onReceiveMessage(event.message)
    }

    private fun onReceiveMessage(msg: RecvTextChatMessage) {
        // Messages from any other aid belong to other chats and are ignored.
        if (!TextUtils.equals(msg.aid, mOtherUid)) return
        val data = ChatHistoryData()
        data.msgType = msg.msgContentType
        data.msg = msg.msg ?: ""
        data.mid = msg.mid ?: ""
        data.fromUid = msg.aid
        data.fromHead = msg.head ?: ""
        data.fromName = msg.name ?: ""
        // A missing timestamp (0 or below) becomes the receive time, so the time rule in addRow
        // still works.
        data.timestamp = if (msg.timestamp > 0) msg.timestamp else System.currentTimeMillis()
        // Voice rows keep their duration; rank rows also keep rank and reward for the reward
        // dialog.
        if (msg.msgContentType == MessageContentType.VOICE.msgContentType) {
            data.info = VoiceMsgInfo(msg.duration ?: "")
        } else if (msg.msgContentType == MessageContentType.RANK.msgContentType) {
            data.info = VoiceMsgInfo(msg.duration ?: "", msg.rank, msg.reward)
        }
        addRow(data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveGift(event: ReceiveGiftEvent) {
        val model = event.model ?: return
        // Only gifts sent by this peer are shown in this chat.
        if (!TextUtils.equals(model.sendId, mOtherUid)) return
        addRow(giftRow(model, false))
        showGiftAnim(model)
    }

    override fun onDestroy() {
        // Drops any running recording without sending it, which also deletes its file.
        stopRecord(false)
        AudioLib.getInstance().stopPlay()
        mGiftNumberLayout.removeCallbacks(mHideGiftNumber)
        // Cleared only if the globals still name this peer, since a chat opened later may have set
        // them to its own.
        if (TextUtils.equals(UserManager.currentChatAid, mOtherUid)) {
            UserManager.currentChatAid = ""
            UserManager.currentChatHead = ""
            UserManager.currentChatName = ""
        }
        super.onDestroy()
    }
}
