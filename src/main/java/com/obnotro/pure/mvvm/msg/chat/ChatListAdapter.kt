/*
 * Binds a chat history list in which each ChatHistoryData row gets a layout by its item type,
 * registered in init, and is filled by convert. convert always runs bindCommonItemView for the
 * time, avatar and send status first, then picks a type-specific binder by msgType. Voice rows
 * share playPosition with dealPlayVoice and playVoice, so tapping a new voice row clears the row
 * that was playing before. Translation is a round trip: actionTranslate marks the row as
 * translating and notifies OnClickToTranslateListener, updateTranslateText later stores the result
 * by message id, and bindTranslateLayout draws whichever state the row's info holds.
 * setCloseTranslate hides or shows the translation area on every row at once.
 */
package com.obnotro.pure.mvvm.msg.chat

import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obnotro.pure.R
import com.obnotro.pure.config.GlideApp
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.imageloader.ImageConfig
import com.obnotro.pure.imageloader.ImageLoader
import com.obnotro.pure.imlib.msg.MessageType
import com.obnotro.pure.model.VoiceMsgInfo
import com.obnotro.pure.model.response.ChatHistoryData
import com.obnotro.pure.model.response.TranslateTextResponse
import com.obnotro.pure.statistical.Count
import com.obnotro.pure.utils.AudioLib
import com.obnotro.pure.utils.DateUtils
import com.obnotro.pure.utils.DrawableUtils
import com.obnotro.pure.utils.ViewUtils
import com.obnotro.pure.widgets.AutoLinkStyleTextView

/**
 * The list passed in becomes the adapter's data; playback and translation lookups index into it
 * (mData / getData) by position.
 */
class ChatListAdapter(data: List<ChatHistoryData>) :
    BaseMultiItemQuickAdapter<ChatHistoryData, BaseViewHolder>(
        data
    ) {

    /**
     * Adapter position of the voice row that is playing, or -1 when none is. playVoice sets it; a
     * second tap on the same row or the end of playback resets it to -1.
     */
    private var playPosition = -1
    /**
     * Host callback for translate taps. While it is null, a tap still switches the row to its
     * loading state, but nothing requests a translation.
     */
    private var mOnClickToTranslateListener: OnClickToTranslateListener?=null
    /**
     * When true, bindTranslateLayout hides translate_group on every row. Change it only through
     * setCloseTranslate, which also rebinds all rows.
     */
    private var closeTranslate: Boolean = false

    /**
     * Sender and receiver variants of one content type use separate layouts, so a view id that a
     * binder uses must exist in each layout that binder can receive.
     */
    init {
        addItemType(ChatHistoryData.MSG_SENDER_TEXT_TYPE, R.layout.item_chat_send_text)
        addItemType(ChatHistoryData.MSG_RECEIVER_TEXT_TYPE, R.layout.item_chat_receive_text)
        addItemType(ChatHistoryData.MSG_SENDER_IMAGE_TYPE, R.layout.item_chat_send_image)
        addItemType(ChatHistoryData.MSG_RECEIVER_IMAGE_TYPE, R.layout.item_chat_receive_image)
        addItemType(ChatHistoryData.MSG_SENDER_VIDEO_TYPE, R.layout.item_chat_send_video)
        addItemType(ChatHistoryData.MSG_RECEIVER_VIDEO_TYPE, R.layout.item_chat_receive_video)
        addItemType(ChatHistoryData.MSG_SENDER_VOICE_TYPE, R.layout.item_chat_send_voice)
        addItemType(ChatHistoryData.MSG_RECEIVER_VOICE_TYPE, R.layout.item_chat_receive_voice)
        addItemType(ChatHistoryData.MSG_SENDER_GIFT_TYPE, R.layout.item_chat_send_gift)
        addItemType(ChatHistoryData.MSG_RECEIVER_GIFT_TYPE, R.layout.item_chat_receive_gift)
        addItemType(ChatHistoryData.MSG_SYSTEM_NOTIFY_TYPE, R.layout.item_chat_system)
        addItemType(ChatHistoryData.MSG_SYSTEM_WARNING_TYPE, R.layout.item_chat_warning)
        addItemType(ChatHistoryData.MSG_RECEIVER_SYSTEM_THANKS_TYPE, R.layout.item_chat_thank_receive)
        addItemType(ChatHistoryData.MSG_RECEIVER_SYSTEM_REWARD_TYPE, R.layout.item_chat_reward_receive)
        addItemType(ChatHistoryData.MSG_SENDER_SYSTEM_THANKS_TYPE, R.layout.item_chat_thank_send)
        addItemType(ChatHistoryData.MSG_SENDER_SYSTEM_REWARD_TYPE, R.layout.item_chat_reward_send)

    }

    companion object {
        /**
         * A translateStr equal to this marker is drawn as a failed translation in
         * bindTranslateLayout, exactly like isTranslateFail.
         */
        const val INVALID_VOICE: String = "&null;"
    }

    /**
     * msgType is the message content type and is separate from the item type that chose the
     * layout. IMAGE and AUTO_REPLY_IMAGE share one binder, and FRIENDS reuses the text binder. A
     * msgType that matches no branch gets only the common binding.
     */
    override fun convert(helper: BaseViewHolder, data: ChatHistoryData) {
        bindCommonItemView(helper, data)
        if (data.msgType == MessageType.MessageContentType.TEXT.msgContentType) {
            bindTextItemView(helper, data)
        } else if (data.msgType == MessageType.MessageContentType.VIDEO.msgContentType) {
            bindVideoItemView(helper, data)
        } else if (data.msgType == MessageType.MessageContentType.VOICE.msgContentType) {
            bindVoiceItemView(helper, data)
        } else if (data.msgType == MessageType.MessageContentType.IMAGE.msgContentType) {
            bindImageItemView(helper, data)
        } else if (data.msgType == MessageType.MessageContentType.AUTO_REPLY_IMAGE.msgContentType) {
            bindImageItemView(helper, data)
        } else if (data.msgType == MessageType.MessageContentType.GIFT.msgContentType) {
            bindGiftItemView(helper, data)
        }else if (data.msgType == MessageType.MessageContentType.THANKS_MSG.msgContentType){
            bindThanksItemView(helper,data)
        } else if (data.msgType == 15){
            bindSystemWarningItemView(helper, data)
        } else if (data.msgType == MessageType.MessageContentType.RANK.msgContentType || data.msgType == MessageType.MessageContentType.VIP.msgContentType || MessageType.MessageContentType.RECHARGE.msgContentType == data.msgType) {
            setRewardItemView(helper, data)
        } else if (data.msgType == MessageType.MessageContentType.CALL.msgContentType) {
            setSystemItemView(helper, data)
        } else if (data.msgType == MessageType.MessageContentType.FRIENDS.msgContentType) {
            bindTextItemView(helper, data)
        }

    }

    /**
     * Both branches set the same warning text. Only a viewer who is neither host nor premium gets
     * a link callback, which forwards to the adapter's item child click listener.
     */
    private fun bindSystemWarningItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        if (!UserManager.isHost && !UserInfo.isPremium) {
            (helper.getView<View>(R.id.txt_chat_warning) as AutoLinkStyleTextView).setText(R.string.group_chat_warning)
            (helper.getView<View>(R.id.txt_chat_warning) as AutoLinkStyleTextView).setOnClickCallBack {
                // Turns the layout position into a data index by subtracting headers; with one
                // header, layout position 5 reports index 4.
                onItemChildClickListener?.onItemChildClick(this, helper.getView(R.id.txt_chat_warning), helper.layoutPosition - headerLayoutCount)
            }
        }else{
            (helper.getView<View>(R.id.txt_chat_warning) as AutoLinkStyleTextView).setText(R.string.group_chat_warning)
        }
    }

    /**
     * Colors the first occurrence of info.highLightStr inside msg. For msg "You ranked 3rd" and
     * highLightStr "3rd", indexOf returns 11 and the span covers [11, 14). When the text is not
     * found, indexOf gives -1, no span is added, and the plain spannable is still set.
     */
    private fun bindThanksItemView(helper: BaseViewHolder, data: ChatHistoryData){
        if(null != data.info && null != data.info?.highLightStr){
            val largeNumberStyle: Spannable = SpannableStringBuilder(data.msg)
            val startIndex = data.msg.indexOf(data.info!!.highLightStr)
            if (startIndex >= 0) largeNumberStyle.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.msg_high_light)),
                startIndex, startIndex + data.info!!.highLightStr.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            helper.setText(R.id.txt_chat_item_content, largeNumberStyle)
        }else{
            helper.setText(R.id.txt_chat_item_content, data.msg)
        }
        // A tap on view_ranking reaches the adapter's child click listener, not a handler inside
        // this class.
        helper.addOnClickListener(R.id.view_ranking)
    }

    /**
     * The string depends on direction. The gift name falls back to gname when name is empty, and
     * the count falls back to "1" when number is null. info must not be null, because it is
     * dereferenced with !!.
     */
    private fun bindGiftItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        val resId = if (!isSend(data)) {
            R.string.you_receive_a_gift
        } else {
            R.string.you_gave_a_gift
        }
        helper.setText(
            R.id.txt_chat_item_gift, mContext.getString(
                resId,
                if (!TextUtils.isEmpty(data.info!!.name)) data.info!!.name else data.info!!.gname, "${data.info?.number?:1}"
            )
        )
        // ic_msg_gift is both the placeholder and the error image, so a missing or failed gicon
        // still shows a gift icon.
        ImageLoader.getInstance().display(
            mContext, ImageConfig.Builder().url(data.info!!.gicon)
                .placeholder(R.drawable.ic_msg_gift).error(R.drawable.ic_msg_gift)
                .into(helper.getView(R.id.gcion)).cacheStrategy(3).build()
        )
        helper.addOnClickListener(R.id.frame_chat_item_gift_root)
        helper.addOnLongClickListener(R.id.frame_chat_item_gift_root)
    }

    /**
     * A plain IMAGE loads as is and hides the lock overlay. AUTO_REPLY_IMAGE loads blurred and
     * shows the lock, so a recycled view never keeps the other state's overlay. Both register
     * click and long-click on the picture.
     */
    private fun bindImageItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        if (data.msgType == MessageType.MessageContentType.IMAGE.msgContentType) {
            ImageLoader.getInstance().display(
                mContext, ImageConfig.Builder().url(data.msg)
                    .into(helper.getView(R.id.img_chat_item_pic)).cacheStrategy(3).build()
            )
            helper.getView<View>(R.id.img_chat_item_pic_lock).visibility = View.GONE
        } else if (data.msgType == MessageType.MessageContentType.AUTO_REPLY_IMAGE.msgContentType) {
            ImageLoader.getInstance().display(
                mContext, ImageConfig.Builder().url(data.msg)
                    .setBlurRadius(25, 3).setBlur()
                    .into(helper.getView(R.id.img_chat_item_pic)).cacheStrategy(3).build()
            )
            helper.getView<View>(R.id.img_chat_item_pic_lock).visibility = View.VISIBLE
        }
        helper.addOnClickListener(R.id.img_chat_item_pic)
        helper.addOnLongClickListener(R.id.img_chat_item_pic)
    }

    /**
     * 处理语音
     */
    private fun bindVoiceItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        // Each type branch runs the same two steps; the String, Collection and Map checks only add
        // an emptiness test first. The steps are: drop a trailing ″ from info.time, then show or
        // hide the duration label.
        if (null != data.info) {
            if ((data.info as Any?) is String) {
                if (!((data.info as String).isEmpty())) {
                    // Drops the last character whenever time contains ″. This writes back into
                    // info.time, so rebinding "12″" stores "12" and shows "12″", not "12″″".
                    if (!TextUtils.isEmpty(data.info!!.time)
                        && data.info!!.time.contains("″")
                    ) {
                        data.info!!.time = data.info!!.time.substring(
                            0,
                            data.info!!.time.length - 1
                        )
                    }
                    // The duration shows for received messages and for sent messages that
                    // succeeded; it is hidden while a send is pending or has failed. setGone(id,
                    // true) makes the view visible.
                    if (!isSend(data) || data.msgStatus == ChatHistoryData.MSG_STATUS_SUCCESS) {
                        helper.setGone(R.id.txt_chat_item_voice_time, true)
                        helper.setText(
                            R.id.txt_chat_item_voice_time,
                            data.info!!.time + "″"
                        )
                    } else {
                        helper.setGone(R.id.txt_chat_item_voice_time, false)
                    }
                }
            } else if (data.info is Collection<*>) {
                if (!((data.info as Collection<*>).isEmpty())) {
                    if (!TextUtils.isEmpty(data.info!!.time)
                        && data.info!!.time.contains("″")
                    ) {
                        data.info!!.time = data.info!!.time.substring(
                            0,
                            data.info!!.time.length - 1
                        )
                    }
                    if (!isSend(data) || data.msgStatus == ChatHistoryData.MSG_STATUS_SUCCESS) {
                        helper.setGone(R.id.txt_chat_item_voice_time, true)
                        helper.setText(
                            R.id.txt_chat_item_voice_time,
                            data.info!!.time + "″"
                        )
                    } else {
                        helper.setGone(R.id.txt_chat_item_voice_time, false)
                    }
                }
            } else if (data.info is Map<*, *>) {
                if (!((data.info as Map<*, *>).isEmpty())) {
                    if (!TextUtils.isEmpty(data.info!!.time)
                        && data.info!!.time.contains("″")
                    ) {
                        data.info!!.time = data.info!!.time.substring(
                            0,
                            data.info!!.time.length - 1
                        )
                    }
                    if (!isSend(data) || data.msgStatus == ChatHistoryData.MSG_STATUS_SUCCESS) {
                        helper.setGone(R.id.txt_chat_item_voice_time, true)
                        helper.setText(
                            R.id.txt_chat_item_voice_time,
                            data.info!!.time + "″"
                        )
                    } else {
                        helper.setGone(R.id.txt_chat_item_voice_time, false)
                    }
                }
            } else {
                if (!TextUtils.isEmpty(data.info!!.time)
                    && data.info!!.time.contains("″")
                ) {
                    data.info!!.time = data.info!!.time.substring(
                        0,
                        data.info!!.time.length - 1
                    )
                }
                if (!isSend(data) || data.msgStatus == ChatHistoryData.MSG_STATUS_SUCCESS) {
                    helper.setGone(R.id.txt_chat_item_voice_time, true)
                    helper.setText(
                        R.id.txt_chat_item_voice_time,
                        data.info!!.time + "″"
                    )
                } else {
                    helper.setGone(R.id.txt_chat_item_voice_time, false)
                }
            }

        }
        // The playing state lives on the item, so a rebound or recycled row restarts its horn
        // animation. Rows that are not playing get the static horn for their direction.
        if (data.isPlaying) {
            if (isSend(data)) {
                helper.setImageResource(
                    R.id.img_chat_item_voice,
                    R.drawable.horn_animation_send
                )
            } else {
                helper.setImageResource(R.id.img_chat_item_voice, R.drawable.horn_animation)
            }
            val animationDrawable =
                (helper.getView<View>(R.id.img_chat_item_voice) as ImageView).drawable as AnimationDrawable
            animationDrawable.start()
        } else {
            if (isSend(data)) {
                helper.setImageResource(R.id.img_chat_item_voice, R.drawable.bg_horn_send)
            } else {
                helper.setImageResource(R.id.img_chat_item_voice, R.drawable.bg_horn_receive)
            }
        }
        // The whole bubble is the play/stop toggle; dealPlayVoice decides which of the two
        // happens.
        helper.getView<View>(R.id.frame_chat_item_content_root)
            .setSafeOnClickListener { dealPlayVoice(helper, data) }
        bindTranslateLayout(helper, data)
        // The long-click target differs by direction because the send and receive layouts wrap
        // their content in different views.
        if (isSend(data)) {
            helper.addOnLongClickListener(R.id.frame_chat_item_content_root)
        } else {
            helper.addOnLongClickListener(R.id.relative_chat_item_content)
        }
    }

    /**
     * Registers the play button click and the long-click before the thumbnail load starts.
     */
    private fun bindVideoItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        helper.addOnClickListener(R.id.btn_play)
        helper.addOnLongClickListener(R.id.video_item_layout)
        // msg values that start with "http" load through Glide with a spinner placeholder. Any
        // other value is loaded as a bitmap, as shown in the inline comment.
        if (data.msg.startsWith("http") || data.msg.startsWith("https")) {
            // The options become the default request options of this request manager, so the
            // spinner placeholder covers this load.
            val options: RequestOptions = RequestOptions()
            // 创建 CircularProgressDrawable 实例，并设置加载动画
            val circularProgressDrawable = CircularProgressDrawable(mContext)
            // The spinner is drawn with a 5px stroke and a 30px radius in the accent color. It
            // must be started, or the placeholder would stay still.
            circularProgressDrawable.strokeWidth = 5f
            circularProgressDrawable.centerRadius = 30f
            circularProgressDrawable.setColorSchemeColors(ContextCompat.getColor(mContext, R.color.colorAccent))
            circularProgressDrawable.start()
            options.placeholder(circularProgressDrawable)
            // 加载图片元资源
            GlideApp.with(mContext)
                .setDefaultRequestOptions(options)
                .load(data.msg)
                .into(helper.getView<ImageView>(R.id.video_thumbnails))
        } else {
            GlideApp.with(mContext)
                .asBitmap() // 要把一个视频的某一帧作为资源
                .load(data.msg)
                .into(helper.getView<ImageView>(R.id.video_thumbnails!!))
        }
    }

    /**
     * 判断信息是发的还是收的
     */
    private fun isSend(data: ChatHistoryData): Boolean {
        // Direction comes from the item itself; every sender/receiver branch in this adapter goes
        // through here.
        return data.isSend()
    }

    /**
     * 处理公共项的视图绑定
     * 包括头像、时间显示等
     */
    private fun bindCommonItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        // An stime of 0 hides the timestamp. Any other value shows it, formatted by
        // DateUtils.getFormatTimeZone.
        if (data.stime == 0L) {
            ViewUtils.setVisibility(helper.getView(R.id.txt_chat_item_time), View.GONE)
        } else {
            ViewUtils.setVisibility(helper.getView(R.id.txt_chat_item_time), View.VISIBLE)
            helper.setText(R.id.txt_chat_item_time, DateUtils.getFormatTimeZone(data.stime))
        }
        // Rows with msgType 9, 15 or CALL skip the avatar block. Every other row loads a round
        // avatar: the user's own headUrl for sent rows, and the current chat partner's head for
        // received rows.
        if (data.msgType != 9 && data.msgType != 15 && data.msgType != MessageType.MessageContentType.CALL.msgContentType) {
            val path =
                if (isSend(data)) UserInfo.headUrl else UserManager.currentChatHead
            ImageLoader.getInstance().display(
                mContext, ImageConfig.Builder().url(path)
                    .setCircle().into(helper.getView(R.id.img_chat_item_head)).cacheStrategy(3).build()
            )
            helper.addOnClickListener(R.id.img_chat_item_head)
            // ic_property is shown only when the current user is a host, whatever the direction of
            // the message.
            if (UserManager.isHost) {
                ViewUtils.setVisibility(helper.getView(R.id.ic_property), View.VISIBLE)
            } else {
                ViewUtils.setVisibility(helper.getView(R.id.ic_property), View.GONE)
            }
        }
        // For sent rows: SENDING shows the spinner and hides resend, FAILED hides the spinner and
        // shows resend, and SUCCESS hides both. Any other status leaves these views as a recycled
        // holder last set them.
        if (isSend(data)) {
            // 消息发送中
            if (data.msgStatus == ChatHistoryData.MSG_STATUS_SENDING) {
                // setVisible(true/false) switches between VISIBLE and INVISIBLE, so the spinner
                // keeps its space; setGone removes the view from layout instead.
                helper.setVisible(R.id.pgb_chat_item, true)
                helper.setGone(R.id.chat_item_resend, false)
            } else if (data.msgStatus == ChatHistoryData.MSG_STATUS_FAILED) {
                helper.setGone(
                    R.id.pgb_chat_item,
                    false
                ) // 消息发送失败
                helper.setVisible(R.id.chat_item_resend, true)
            } else if (data.msgStatus == ChatHistoryData.MSG_STATUS_SUCCESS) {
                ViewUtils.setVisibility(helper.getView(R.id.pgb_chat_item), View.GONE)
                ViewUtils.setVisibility(helper.getView(R.id.chat_item_resend), View.GONE)
            }
            // The resend click is registered for every sent row, but the view can only be tapped
            // once FAILED has made it visible.
            helper.addOnClickListener(R.id.chat_item_resend)
        } else {
            // Received rows never show send progress or resend.
            ViewUtils.setVisibility(helper.getView(R.id.chat_item_resend), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.pgb_chat_item), View.GONE)
        }
    }

    /**
     * FRIENDS rows show a fixed greeting instead of msg. TEXT shows msg as is. Any other type that
     * reaches here shows the unsupported-type string.
     */
    private fun bindTextItemView(helper: BaseViewHolder, data: ChatHistoryData) {

        if (data.msgType == MessageType.MessageContentType.FRIENDS.msgContentType) {
            helper.setText(R.id.txt_chat_item_content, mContext.getString(R.string.hi))
        } else if (data.msgType == MessageType.MessageContentType.TEXT.msgContentType) {
            helper.setText(R.id.txt_chat_item_content, data.msg)
        } else {
            helper.setText(
                R.id.txt_chat_item_content,
                mContext.getString(R.string.unsupport_type)
            )
        }
        // Sent rows long-click the text itself, and received rows long-click the enclosing
        // container. This matches the two layouts.
        if (isSend(data)) {
            helper.addOnLongClickListener(R.id.txt_chat_item_content)
        } else {
            helper.addOnLongClickListener(R.id.relative_chat_item_content)
        }
        // Text and FRIENDS rows get the same translation area as voice rows.
        bindTranslateLayout(helper, data)

    }

    /**
     * Translation states, checked in priority order: failure or INVALID_VOICE, then a non-empty
     * translation, then in progress, then the tap-to-translate prompt. isTranslating is cleared
     * once a result or failure is present. With no info, the tap-to-translate prompt shows.
     */
    private fun bindTranslateLayout(helper: BaseViewHolder, data: ChatHistoryData) {
        // Both the prompt and the failure label call actionTranslate, so tapping a failed
        // translation retries it.
        ViewUtils.setVisibility(helper.getView(R.id.translate_group), if (closeTranslate) View.GONE else View.VISIBLE)
        ViewUtils.setOnClickListener(helper.getView(R.id.click_to_translate)) { actionTranslate(helper, data) }
        ViewUtils.setOnClickListener(helper.getView(R.id.fail_to_identify)) { actionTranslate(helper, data) }
        // With no info there is nothing to show, so every part except the prompt is hidden. This
        // also resets views recycled from a translated row.
        if (data.info == null) {
            ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.VISIBLE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.GONE)
        }
        data.info?.let {
            // Clearing isTranslating here means that once a result or failure is stored, a later
            // rebind never falls back to the loading state.
            if (it.isTranslateFail || INVALID_VOICE == it.translateStr) {
                it.isTranslating = false
                ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.GONE)
                ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.GONE)
                ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.GONE)
                ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.VISIBLE)
                ViewUtils.setBackgroundResource(
                    helper.getView(R.id.translate_group),
                    R.drawable.shape_bottom_corner_8_purple
                )
            } else if (!TextUtils.isEmpty(it.translateStr)) {
                it.isTranslating = false
                ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.GONE)
                ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.GONE)
                ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.GONE)
                ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.VISIBLE)
                ViewUtils.setBackgroundResource(
                    helper.getView(R.id.translate_group),
                    R.drawable.shape_bottom_corner_8_purple
                )
                ViewUtils.setText(helper.getView(R.id.translate_text), it.translateStr)
            } else {
                // Empty translateStr: isTranslating set by actionTranslate shows the spinner;
                // otherwise the prompt shows again.
                if (it.isTranslating) {
                    ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.GONE)
                    ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.VISIBLE)
                    ViewUtils.setBackgroundResource(
                        helper.getView(R.id.translate_group),
                        R.drawable.shape_bottom_corner_8_purple
                    )
                } else {
                    ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.VISIBLE)
                    ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.GONE)
                }
                ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.GONE)
                ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.GONE)
            }
        }
    }

    /**
     * Creates an empty VoiceMsgInfo when needed so the translating flag has somewhere to live.
     * Setting isTranslating keeps the spinner if the row is rebound before the result arrives.
     * Views are switched directly without notify, and the listener is called last. The result
     * comes back through updateTranslateText.
     */
    private fun actionTranslate(helper: BaseViewHolder, chatHistoryData: ChatHistoryData) {
        Count.getInstance().onEvent("click_to_translate_from_message")
        if (chatHistoryData.info == null) {
            chatHistoryData.info = VoiceMsgInfo("")
        }
        val info: VoiceMsgInfo = chatHistoryData.info!!
        info.isTranslating = true
        ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.VISIBLE)
        ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.GONE)
        ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.GONE)
        ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.GONE)
        mOnClickToTranslateListener?.onClickToTranslate(chatHistoryData)
    }

    /**
     * 正在播放的语音，再次点击，停止播放
     * 否则，播放新的语音
     */
    private fun dealPlayVoice(helper: BaseViewHolder, item: ChatHistoryData) {
        // A tap on the row that is playing stops audio and refreshes every row. Otherwise the
        // previous row is cleared and refreshed, and stopPlay runs only if AudioLib reports that
        // row's msg as still playing. Then the new row starts and is refreshed.
        if (playPosition == helper.adapterPosition) {
            playPosition = -1
            item.isPlaying = false
            AudioLib.getInstance().stopPlay()
            notifyDataSetChanged()
        } else {
            // The bounds check skips a stale position; for example, playPosition 10 after the list
            // shrank to 8 items is ignored.
            if (playPosition >= 0 && playPosition < mData.size) {
                val tmpItem: ChatHistoryData = mData[playPosition]
                tmpItem.isPlaying = false
                if (AudioLib.getInstance().isPlaying(tmpItem.msg)) {
                    AudioLib.getInstance().stopPlay()
                }
                notifyItemChanged(playPosition)
            }
            playVoice(helper, item)
            notifyItemChanged(helper.adapterPosition)
        }
    }

    /**
     * RANK reads info.rank, so info must not be null for that type. VIP and RECHARGE use only the
     * user's name. All three put their action on item_click and register the long-click on the
     * root.
     */
    private fun setRewardItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        if (data.msgType == MessageType.MessageContentType.RANK.msgContentType) {
            helper.setText(
                R.id.txt_chat_item_content, mContext.getString(
                    R.string.rank_reward,
                    UserInfo.name,
                    data.info!!.rank.toString()
                )
            )
            helper.setBackgroundRes(R.id.item_click, R.drawable.shape_rank_reward_bg)
            helper.setText(R.id.item_click, mContext.getString(R.string.get_rank_reward))
        } else if (data.msgType == MessageType.MessageContentType.VIP.msgContentType) {
            helper.setText(
                R.id.txt_chat_item_content, mContext.getString(
                    R.string.vip_reward,
                    UserInfo.name
                )
            )
            helper.setBackgroundRes(R.id.item_click, R.drawable.ic_vip_reward_bg)
            helper.setText(R.id.item_click, mContext.getString(R.string.get_vip_free))
        } else if (data.msgType == MessageType.MessageContentType.RECHARGE.msgContentType) {
            helper.setText(
                R.id.txt_chat_item_content, mContext.getString(
                    R.string.invite_reward,
                    UserInfo.name
                )
            )
            helper.setBackgroundRes(R.id.item_click, R.drawable.shape_rank_reward_bg)
            helper.setText(R.id.item_click, mContext.getString(R.string.go_recharge))
        }
        helper.addOnLongClickListener(R.id.frame_chat_item_content_root)
        helper.addOnClickListener(R.id.item_click)
    }

    /**
     * The background is cleared with resource 0 before the CALL branch applies bg_warning. The
     * start drawable is set again with the call icon only when the built text is not empty.
     */
    private fun setSystemItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        helper.setVisible(R.id.tv_system, true)
        helper.setBackgroundRes(R.id.tv_system, 0)
        DrawableUtils.setDrawableStart(helper.getView<TextView>(R.id.tv_system), -0b1)
        if (data.msgType == MessageType.MessageContentType.CALL.msgContentType) {

            helper.setBackgroundRes(R.id.tv_system, R.drawable.bg_warning)
            // call_type 0 gives type 0 (video) and any other value gives 1 (voice). Every later
            // choice between video and voice resources tests this value.
            val type =
                if (data.info!!.call_type == 0) 0 else 1 //0表示视频，1表示语音
            // A success icon is used when cstatus is 0 or duration > 0, and a fail icon otherwise.
            // For example, cstatus 2, duration 0 and type 1 give ic_voice_fail.
            val icon: Int = if (data.info!!.cstatus == 0) {
                if (type == 0) {
                    R.drawable.ic_video_suc
                } else {
                    R.drawable.ic_voice_suc
                }
            } else {
                if (data.info!!.duration > 0) {
                    if (type == 0) {
                        R.drawable.ic_video_suc
                    } else {
                        R.drawable.ic_voice_suc
                    }
                } else {
                    if (type == 0) {
                        R.drawable.ic_video_fail
                    } else {
                        R.drawable.ic_voice_fail
                    }
                }
            }
            // The status-specific text overwrites data.msg on every bind. info.time must parse as
            // an Int, because toInt() throws NumberFormatException on other input.
            when (data.info!!.cstatus) {
                0 -> {
                    data.msg = mContext.getString(
                        R.string.video_status0,
                        mContext.getString(if (type != 0) R.string.voice else R.string.video),
                        DateUtils.getCallDuration(data.info!!.duration),
                        DateUtils.getDateHourString(data.info!!.time.toInt())
                    )
                }
                1 -> {
                    data.msg = mContext.getString(
                        R.string.video_status1,
                        mContext.getString(if (type != 0) R.string.voice else R.string.video),
                        DateUtils.getDateHourString(data.info!!.time.toInt())
                    )
                }
                2 -> {
                    data.msg = mContext.getString(
                        R.string.video_status2,
                        mContext.getString(if (type != 0) R.string.voice else R.string.video),
                        DateUtils.getDateHourString(data.info!!.time.toInt())
                    )
                }
                3 -> {
                    data.msg = mContext.getString(
                        R.string.video_status3,
                        mContext.getString(if (type != 0) R.string.voice else R.string.video),
                        DateUtils.getDateHourString(data.info!!.time.toInt())
                    )
                }
                else -> {
                    if (data.info!!.duration > 0) {
                        data.msg = mContext.getString(
                            R.string.video_status0,
                            mContext.getString(if (type != 0) R.string.voice_no else R.string.video),
                            DateUtils.getCallDuration(data.info!!.duration),
                            DateUtils.getDateHourString(data.info!!.time.toInt())
                        )
                    } else {
                        data.msg = mContext.getString(
                            R.string.video_status4,
                            mContext.getString(if (type != 0) R.string.voice_no else R.string.video),
                            DateUtils.getDateHourString(data.info!!.time.toInt())
                        )
                    }
                }
            }
            // The text and the call icon are applied only when the built message is not empty.
            if (!TextUtils.isEmpty(data.msg)) {
                helper.setText(R.id.tv_system, data.msg)
                DrawableUtils.setDrawableStart(helper.getView<TextView>(R.id.tv_system), icon)
            }
        } else {
            helper.setText(R.id.tv_system, data.msg)
        }
    }


    /**
     * Records the holder position, marks the item as playing, and swaps in the animated horn
     * before starting audio. When playback finishes, the callback clears the flag, stops this
     * animation, resets playPosition and refreshes every row.
     */
    private fun playVoice(helper: BaseViewHolder, data: ChatHistoryData) {
        playPosition = helper.adapterPosition
        data.isPlaying = true
        // Clears the horn's background so only the animated image shows.
        helper.setBackgroundRes(R.id.img_chat_item_voice, 0)
        if (isSend(data)) {
            helper.setImageResource(R.id.img_chat_item_voice, R.drawable.horn_animation_send)
        } else {
            helper.setImageResource(R.id.img_chat_item_voice, R.drawable.horn_animation)
        }
        val animationDrawable =
            (helper.getView<View>(R.id.img_chat_item_voice) as ImageView).drawable as AnimationDrawable
        animationDrawable.start()
        AudioLib.getInstance().playAudio(data.msg) {
            data.isPlaying = false
            animationDrawable.stop()
            playPosition = -1
            notifyDataSetChanged()
        }
    }

    /**
     * Pass null to stop forwarding translate taps.
     */
    fun setOnClickToTranslateListener(mOnClickToTranslateListener: OnClickToTranslateListener?) {
        this.mOnClickToTranslateListener = mOnClickToTranslateListener
    }

    /**
     * The host receives the tapped row; the result is applied through updateTranslateText, matched
     * by the row's mid.
     */
    interface OnClickToTranslateListener {
        fun onClickToTranslate(chatHistoryData: ChatHistoryData)
    }

    /**
     * Scans the data in order and updates only the first row whose mid equals msgId;
     * TextUtils.equals also treats two nulls as equal. It creates info when missing, stores the
     * text and the fail flag, and refreshes that index. With no match, nothing changes.
     */
    fun updateTranslateText(fail: Boolean, translateTextResponse: TranslateTextResponse) {
        val data: List<ChatHistoryData> = getData()
        for (i in 0 until data.size) {
            val d: ChatHistoryData = data.get(i)
            if (TextUtils.equals(d.mid, translateTextResponse.msgId)) {
                if (d.info == null) {
                    d.info = VoiceMsgInfo("")
                }
                val info: VoiceMsgInfo = d.info!!
                info.translateStr = translateTextResponse.translatedText
                info.isTranslateFail = fail
                notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * Stores the flag and rebinds all rows, because bindTranslateLayout reads it only while
     * binding.
     */
    fun setCloseTranslate(closeTranslate: Boolean) {
        this.closeTranslate = closeTranslate
        notifyDataSetChanged()
    }
}
