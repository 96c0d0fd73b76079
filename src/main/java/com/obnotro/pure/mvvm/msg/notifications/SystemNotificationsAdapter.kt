/*
 * Binds system notification rows in a chat-style list: plain text messages, thanks messages with a
 * highlighted substring, and rank, VIP, recharge and daily bonus reward cards, each on a layout
 * registered per item type. convert first fills the shared header (time, fixed avatar, hidden
 * status views) and then picks a binder by message content type or item type. Text rows carry an
 * on-demand translation panel whose state lives in each item's info object. A tap marks the item
 * as translating and hands it to the registered listener, and a later updateTranslateText call
 * stores the result and rebinds that row.
 */
package com.obnotro.pure.mvvm.msg.notifications

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.imlib.msg.MessageType
import com.obnotro.pure.model.VoiceMsgInfo
import com.obnotro.pure.model.response.SystemNotificationData
import com.obnotro.pure.model.response.TranslateTextResponse
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.DateUtils
import com.obnotro.pure.utils.ViewUtils

class SystemNotificationsAdapter(data: MutableList<SystemNotificationData>) :
    BaseMultiItemQuickAdapter<SystemNotificationData, BaseViewHolder>(data) {

    companion object {
        /**
         * A translateStr equal to this constant is treated as a failed translation, exactly like
         * isTranslateFail.
         */
        const val INVALID_VOICE = "&null;"
    }

    /**
     * Receives the item whose translate or retry button was tapped; when null, taps still show the
     * loading state but nothing is requested.
     */
    private var mOnClickToTranslateListener: OnClickToTranslateListener? = null

    interface OnClickToTranslateListener {
        fun onClickToTranslate(chatHistoryData: SystemNotificationData)
    }

    fun setOnClickToTranslateListener(l: OnClickToTranslateListener?) {
        mOnClickToTranslateListener = l
    }

    /**
     * Maps each item type to its layout; reward and daily bonus items share one layout and differ
     * only in what their binders write into it.
     */
    init {
        addItemType(SystemNotificationData.MSG_RECEIVER_TEXT_TYPE, R.layout.item_chat_receive_text)
        addItemType(SystemNotificationData.MSG_SYSTEM_THANKS_TYPE, R.layout.item_chat_thank_receive)
        addItemType(SystemNotificationData.MSG_SYSTEM_REWARD_TYPE, R.layout.item_chat_reward_receive)
        addItemType(SystemNotificationData.MSG_DAILY_BONUS_TYPE, R.layout.item_chat_reward_receive)
    }

    /**
     * When true, every text row hides its whole translation group; it is read on each bind, so
     * rows only pick up a change when they are rebound.
     */
    private var closeTranslate = false

    /**
     * Message content type is checked before item type, so a TEXT or THANKS message uses the text
     * or thanks binder whatever its item type. A row that matches no branch keeps only the common
     * header binding.
     */
    override fun convert(helper: BaseViewHolder, data: SystemNotificationData) {
        bindCommonItemView(helper,data)
        when {
            data.msgType == MessageType.MessageContentType.TEXT.msgContentType -> {
                bindTextItemView(helper, data)
            }
            data.msgType == MessageType.MessageContentType.THANKS_MSG.msgContentType -> {
                bindThanksItemView(helper,data)
            }
            data.itemType == SystemNotificationData.MSG_SYSTEM_REWARD_TYPE -> {
                setRewardItemView(helper,data)
            }
            data.itemType==SystemNotificationData.MSG_DAILY_BONUS_TYPE->{
                setDailyBonusItemView(helper,data)
            }
        }
    }


    /**
     * The daily bonus card reuses the rank reward button style. Its content text is taken straight
     * from msg.
     */
    private fun setDailyBonusItemView(helper: BaseViewHolder, data: SystemNotificationData) {
        helper.setText(R.id.txt_chat_item_content,data.msg)
        helper.setBackgroundRes(R.id.item_click,R.drawable.shape_rank_reward_bg)
        helper.setText(R.id.item_click,mContext.getString(R.string.get_daily_bonus))
        helper.addOnLongClickListener(R.id.frame_chat_item_content_root)
        helper.addOnClickListener(R.id.item_click)
    }

    private fun bindCommonItemView(helper: BaseViewHolder, data: SystemNotificationData) {
        // A ctime of 0 means no timestamp, so the time label is hidden rather than showing a
        // formatted zero date.
        if (data.ctime==0L) {
            ViewUtils.setVisibility(helper.getView(R.id.txt_chat_item_time), View.GONE)
        } else {
            ViewUtils.setVisibility(helper.getView(R.id.txt_chat_item_time), View.VISIBLE)
            helper.setText(R.id.txt_chat_item_time, DateUtils.getDateString(data.ctime))
        }

        helper.setImageResource(R.id.img_chat_item_head, R.drawable.ic_system_notifications)
        // Registers the avatar as a child click target so the adapter's item child click callback
        // fires for it; the same holds for the other addOnClickListener calls below.
        helper.addOnClickListener(R.id.img_chat_item_head)

        // Rows come from shared layouts, so these property, resend and progress views are forced
        // hidden on every bind.
        ViewUtils.setVisibility(helper.getView(R.id.ic_property), View.GONE)
        ViewUtils.setVisibility(helper.getView(R.id.chat_item_resend), View.GONE)
        ViewUtils.setVisibility(helper.getView(R.id.pgb_chat_item), View.GONE)
    }


    /**
     * 文本消息布局
     * 核心处理翻译逻辑，各状态转换
     */
    private fun bindTextItemView(helper: BaseViewHolder, data: SystemNotificationData) {
        when(data.msgType){
            MessageType.MessageContentType.FRIENDS.msgContentType -> {
                helper.setText(R.id.txt_chat_item_content, mContext.getString(R.string.hi))
            }
            MessageType.MessageContentType.TEXT.msgContentType -> {
                helper.setText(R.id.txt_chat_item_content, data.msg)
            }
            else -> {
                helper.setText(R.id.txt_chat_item_content, mContext.getString(R.string.unsupport_type))
            }
        }
        // The long press is registered on the content bubble, so callers can act on the row, for
        // example to copy it, through the child long click callback.
        helper.addOnLongClickListener(R.id.relative_chat_item_content)
        bindTranslateLayout(helper, data)

    }

    /**
     * A thanks row colors the first occurrence of info.highLightStr within msg. Example: msg
     * "Thanks from you" with highLightStr "you" gives index 12, so the span covers 12 to 15.
     */
    private fun bindThanksItemView(helper: BaseViewHolder, data: SystemNotificationData) {
        if (null!=data.info&&null!=data.info!!.highLightStr){
            var builder = SpannableStringBuilder(data.msg)
            val index = data.msg.indexOf(data.info!!.highLightStr)
            // When the highlight text is not found, indexOf returns -1 and the text is shown
            // without any span.
            if (index >= 0) {
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span from taking
                // the highlight color.
                builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext,R.color.msg_high_light)),index,index+data.info!!.highLightStr.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            helper.setText(R.id.txt_chat_item_content,builder)
        }else{
            helper.setText(R.id.txt_chat_item_content,data.msg)
        }
        helper.addOnClickListener(R.id.view_ranking)
    }

    /**
     * 翻译模块布局绑定
     * @param chatHistoryData 聊天內容数据实体类
     */
    private fun bindTranslateLayout(
        helper: BaseViewHolder,
        chatHistoryData: SystemNotificationData
    ) {

        // Visibility is set on every bind because recycled holders may still carry the state of a
        // previous row.
        ViewUtils.setVisibility(helper.getView(R.id.translate_group),
            if (closeTranslate) View.GONE else View.VISIBLE)
        // Both the translate button and the retry view call the same action, so a retry simply
        // starts a new request.
        ViewUtils.setOnClickListener(helper.getView(R.id.click_to_translate)) {

            actionTranslate(helper, chatHistoryData)
        }
        ViewUtils.setOnClickListener(helper.getView(R.id.fail_to_identify)) {
            actionTranslate(helper, chatHistoryData)
        }

        // With no info object the item has never been translated, so only the translate button is
        // shown.
        if (null == chatHistoryData.info) {
            ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.VISIBLE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.GONE)
            return
        }
        val chatInfo = chatHistoryData.info
        // Failure is checked before text, so a response with fail set shows the retry view even if
        // translated text arrived. Clearing isTranslating here and in the text branch ends the
        // loading state once a result is bound.
        if (chatInfo!!.isTranslateFail || TextUtils.equals(INVALID_VOICE, chatInfo.translateStr)) {

            chatInfo.isTranslating = false
            ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.VISIBLE)

            ViewUtils.setBackgroundResource(helper.getView(R.id.translate_group),
                R.drawable.shape_bottom_corner_8_purple)
            return
        }

        // A non-empty result shows the translated text and hides every other panel state.
        if (!TextUtils.isEmpty(chatInfo.translateStr)) {

            chatInfo.isTranslating = false
            ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.VISIBLE)
            ViewUtils.setBackgroundResource(helper.getView(R.id.translate_group),
                R.drawable.shape_bottom_corner_8_purple)
            ViewUtils.setText(helper.getView<TextView>(R.id.translate_text), chatInfo.translateStr!!)

            return
        }

        // With no result and no failure, the row is either still waiting, shown as loading, or
        // idle, shown as the translate button. An empty success result leaves isTranslating true,
        // so the row keeps showing loading.
        if (chatInfo.isTranslating) {
            ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.VISIBLE)
            ViewUtils.setBackgroundResource(helper.getView(R.id.translate_group),
                R.drawable.shape_bottom_corner_8_purple)
        } else {
            ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.VISIBLE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.GONE)
        }
        ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.GONE)
        ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.GONE)
    }

    /**
     * Updates the views directly instead of calling notifyItemChanged, using the holder captured
     * when the click listener was bound. The lasting state is the isTranslating flag, which later
     * binds read back.
     */
    private fun actionTranslate(
        helper: BaseViewHolder,
        chatHistoryData: SystemNotificationData
    ) {

        // Records an analytics event for each tap, retries included.
        Count.getInstance().onEvent("click_to_translate_from_message")
        if (null == chatHistoryData.info) {
            // A fresh info object is created so the translating flag has somewhere to live;
            // updateTranslateText does the same when a result arrives first.
            chatHistoryData.info = VoiceMsgInfo("")
        }

        chatHistoryData.info!!.isTranslating = true
        ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.VISIBLE)
        ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.GONE)
        ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.GONE)
        ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.GONE)

        // The listener is expected to start the request; the result comes back through
        // updateTranslateText.
        mOnClickToTranslateListener?.onClickToTranslate(chatHistoryData)
    }

    /**
     * Fills the reward card text and button by message content type. Any other type leaves the
     * content and button as they were, but the click targets are still registered.
     */
    private fun setRewardItemView(helper: BaseViewHolder, data: SystemNotificationData) {
        when(data.msgType){
            MessageType.MessageContentType.RANK.msgContentType -> {
                helper.setText(
                    R.id.txt_chat_item_content,
                    mContext.getString(R.string.rank_reward, UserInfo.name, data.info!!.rank.toString())
                )
                helper.setBackgroundRes(R.id.item_click,R.drawable.shape_rank_reward_bg)
                helper.setText(R.id.item_click,mContext.getString(R.string.get_rank_reward))
            }
            MessageType.MessageContentType.VIP.msgContentType -> {
                // Content text is set only when info is non-null. A non-zero oldLevel selects the
                // upgrade text with newLevel; a zero oldLevel selects the plain reward text. An
                // empty string, collection or map leaves the content text unchanged.
                val obj: Any? = data.info
                if (null != obj) {
                    if (obj is String) {
                        if ((obj as String).isNotEmpty()) {
                            if (data.info!!.oldLevel != 0) {
                                helper.setText(
                                    R.id.txt_chat_item_content,
                                    mContext.getString(
                                        R.string.vip_upgrade,
                                        UserInfo.name,
                                        data.info!!.newLevel.toString()
                                    )
                                )
                            } else {
                                helper.setText(
                                    R.id.txt_chat_item_content,
                                    mContext.getString(R.string.vip_reward, UserInfo.name)
                                )
                            }
                        }
                    } else if (obj is Collection<*>) {
                        if (!obj.isEmpty()) {
                            if (data.info!!.oldLevel != 0) {
                                helper.setText(
                                    R.id.txt_chat_item_content,
                                    mContext.getString(
                                        R.string.vip_upgrade,
                                        UserInfo.name,
                                        data.info!!.newLevel.toString()
                                    )
                                )
                            } else {
                                helper.setText(
                                    R.id.txt_chat_item_content,
                                    mContext.getString(R.string.vip_reward, UserInfo.name)
                                )
                            }
                        }
                    } else if (obj is Map<*, *>) {
                        if ((obj as Map<*, *>).isNotEmpty()) {
                            if (data.info!!.oldLevel != 0) {
                                helper.setText(
                                    R.id.txt_chat_item_content,
                                    mContext.getString(
                                        R.string.vip_upgrade,
                                        UserInfo.name,
                                        data.info!!.newLevel.toString()
                                    )
                                )
                            } else {
                                helper.setText(
                                    R.id.txt_chat_item_content,
                                    mContext.getString(R.string.vip_reward, UserInfo.name)
                                )
                            }
                        }
                    } else {

                        if (data.info!!.oldLevel != 0) {
                            helper.setText(
                                R.id.txt_chat_item_content,
                                mContext.getString(R.string.vip_upgrade, UserInfo.name, data.info!!.newLevel.toString())
                            )
                        } else {
                            helper.setText(
                                R.id.txt_chat_item_content,
                                mContext.getString(R.string.vip_reward, UserInfo.name)
                            )
                        }
                    }
                }
                // The VIP button style and label are set whether or not the content text was
                // written.
                helper.setBackgroundRes(R.id.item_click,R.drawable.ic_vip_reward_bg)
                helper.setText(R.id.item_click,mContext.getString(R.string.get_vip_free))
            }
            MessageType.MessageContentType.RECHARGE.msgContentType -> {
                helper.setText(
                    R.id.txt_chat_item_content,
                    mContext.getString(R.string.invite_reward, UserInfo.name)
                )
                helper.setBackgroundRes(R.id.item_click,R.drawable.shape_rank_reward_bg)
                helper.setText(R.id.item_click,mContext.getString(R.string.go_recharge))
            }
        }
        helper.addOnLongClickListener(R.id.frame_chat_item_content_root)
        helper.addOnClickListener(R.id.item_click)
    }

    /**
     * Finds the row whose mid equals the response msgId, stores the text and the fail flag in its
     * info, and rebinds it so that bindTranslateLayout picks the failed, text or loading state.
     */
    fun updateTranslateText(fail: Boolean, translateTextResponse: TranslateTextResponse) {
        val dataList: List<SystemNotificationData> = data
        for (i in dataList.indices) {

            val chatHistoryData = dataList[i]
            if (TextUtils.equals(chatHistoryData.mid, translateTextResponse.msgId)) {
                // A result may arrive for an item that was never tapped, so info is created on
                // demand.
                if (null == chatHistoryData.info) {
                    chatHistoryData.info = VoiceMsgInfo("")
                }
                chatHistoryData.info!!.translateStr = translateTextResponse.translatedText
                chatHistoryData.info!!.isTranslateFail = fail

                // Only the matched position is rebound. If no item matches, the response is
                // dropped and nothing changes.
                notifyItemChanged(i)
                // Stops at the first match, so if two items share a mid, only the earlier one is
                // updated.
                return
            }
        }
    }


}
