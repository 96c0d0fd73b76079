/*
 * Binds the rows of a chat history list into a multi-type RecyclerView adapter, choosing one
 * layout per item type. For each row, convert first runs a common pass (timestamp, avatar,
 * send-status indicators) and then branches on msgType to a type-specific binder. Two pieces of
 * adapter state are shared across rows: playPosition, which marks the voice row whose audio is
 * playing, and closeTranslate, which hides every row's translate area. A translation starts with a
 * tap that calls actionTranslate and then the listener's onClickToTranslate. The result returns
 * through updateTranslateText, which stores it on the item's info and rebinds that row.
 */
package com.obnotro.pure.mvvm.msg.customer

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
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
import com.obnotro.pure.core.setSafeOnClickListener
import com.obnotro.pure.core.setSpannableString
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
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
 * Layouts are registered by item type, but convert branches on msgType. The two must agree, so
 * that every view id a binder looks up exists in the layout inflated for that row.
 */
class CustomerCareAdapter(data: List<ChatHistoryData>) : BaseMultiItemQuickAdapter<ChatHistoryData, BaseViewHolder>(data) {

    /**
     * Every call goes through ?., so with no listener set, translate taps still change the local
     * view state and auto-reply taps do nothing.
     */
    private var mOnClickToTranslateListener: OnClickToTranslateListener? = null
    /**
     * Holds helper.adapterPosition of the voice row that is playing, or -1 when none is. It is
     * cleared by tapping the same row again or by the playback-finished callback in playVoice.
     */
    private var playPosition = -1
    /**
     * When true, bindTranslateLayout hides translate_group on every row. setCloseTranslate changes
     * it and rebinds all rows.
     */
    private var closeTranslate = false

    companion object {
        /**
         * bindTranslateLayout treats a translateStr equal to this value exactly like
         * isTranslateFail: it shows the failure view instead of the text.
         */
        const val INVALID_VOICE: String = "&null;"
    }

    /**
     * Each addItemType pairs an item type with the layout inflated for it. A row whose type is not
     * registered here has no layout to bind into.
     */
    init {
        /**
         * 发送文本
         */
        addItemType(ChatHistoryData.MSG_SENDER_TEXT_TYPE, R.layout.item_chat_send_text)
        /**
         * 接收文本
         */
        addItemType(ChatHistoryData.MSG_RECEIVER_TEXT_TYPE, R.layout.item_chat_receive_text)
        /**
         * 发送图片
         */
        addItemType(ChatHistoryData.MSG_SENDER_IMAGE_TYPE, R.layout.item_chat_send_image)
        /**
         * 接收图片
         */
        addItemType(ChatHistoryData.MSG_RECEIVER_IMAGE_TYPE, R.layout.item_chat_receive_image)
        /**
         * 发送视频
         */
        addItemType(ChatHistoryData.MSG_SENDER_VIDEO_TYPE, R.layout.item_chat_send_video)
        /**
         * 接收视频
         */
        addItemType(ChatHistoryData.MSG_RECEIVER_VIDEO_TYPE, R.layout.item_chat_receive_video)
        /**
         * 发送语音
         */
        addItemType(ChatHistoryData.MSG_SENDER_VOICE_TYPE, R.layout.item_chat_send_voice)
        /**
         * 接收语音
         */
        addItemType(ChatHistoryData.MSG_RECEIVER_VOICE_TYPE, R.layout.item_chat_receive_voice)
        /**
         * 发送礼物
         */
        addItemType(ChatHistoryData.MSG_SENDER_GIFT_TYPE, R.layout.item_chat_send_gift)
        /**
         * 接收礼物
         */
        addItemType(ChatHistoryData.MSG_RECEIVER_GIFT_TYPE, R.layout.item_chat_receive_gift)
        /**
         * 系统提示
         */
        addItemType(ChatHistoryData.MSG_SYSTEM_NOTIFY_TYPE, R.layout.item_chat_system)
        /**
         * 警告
         */
        addItemType(ChatHistoryData.MSG_SYSTEM_WARNING_TYPE, R.layout.item_chat_warning)
        /**
         * 接收感谢
         */
        addItemType(ChatHistoryData.MSG_RECEIVER_SYSTEM_THANKS_TYPE, R.layout.item_chat_thank_receive)

        /**
         * 接收奖励
         */
        addItemType(ChatHistoryData.MSG_RECEIVER_SYSTEM_REWARD_TYPE, R.layout.item_chat_reward_receive)
        /**
         * 发送感谢
         */
        addItemType(ChatHistoryData.MSG_SENDER_SYSTEM_THANKS_TYPE, R.layout.item_chat_thank_send)
        /**
         * 发送奖励
         */
        addItemType(ChatHistoryData.MSG_SENDER_SYSTEM_REWARD_TYPE, R.layout.item_chat_reward_send)
    }

    /**
     * The common pass runs first, so timestamp, avatar and status views are reset before the type
     * binder adds its content. TEXT and SYSTEM share the text binder, and IMAGE and
     * AUTO_REPLY_IMAGE share the image binder. A msgType matching no branch gets only the common
     * pass.
     */
    override fun convert(helper: BaseViewHolder, data: ChatHistoryData) {
        //公共准备
        bindCommonItemView(helper, data)
        if (data.msgType == MessageType.MessageContentType.TEXT.getMsgContentType() || data.msgType == MessageType.MessageContentType.SYSTEM.getMsgContentType())
            bindTextItemView(helper, data)
        else if (data.msgType == MessageType.MessageContentType.VIDEO.getMsgContentType())
            bindVideoItemView(helper, data)
        else if (data.msgType == MessageType.MessageContentType.VOICE.getMsgContentType())
            bindVoiceItemView(helper, data)
        else if (data.msgType == MessageType.MessageContentType.IMAGE.getMsgContentType() || data.msgType == MessageType.MessageContentType.AUTO_REPLY_IMAGE.getMsgContentType())
            bindImageItemView(helper, data)
        else if (data.msgType == MessageType.MessageContentType.GIFT.getMsgContentType())
            bindGiftItemView(helper, data)
        else if (data.msgType == MessageType.MessageContentType.THANKS_MSG.getMsgContentType())
            bindThanksItemView(helper, data)
        else if (data.msgType == 15) // 警告
            bindSystemWarningItemView(helper, data)
        else if (data.msgType == MessageType.MessageContentType.RANK.getMsgContentType() || data.msgType == MessageType.MessageContentType.VIP.getMsgContentType() || MessageType.MessageContentType.RECHARGE.getMsgContentType() == data.msgType)
            setRewardItemView(helper, data)
        else if (data.msgType == MessageType.MessageContentType.CALL.getMsgContentType())
            setSystemItemView(helper, data)

    }

    /**
     * Both branches set the same warning text. Only users who are neither host nor premium get a
     * click callback, which forwards to the item-child click listener with layoutPosition minus
     * the header count, turning the holder position into a data index.
     */
    private fun bindSystemWarningItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        if (UserManager.isHost || UserInfo.isPremium) {
            val txt_chat_warning: AutoLinkStyleTextView = helper.getView(R.id.txt_chat_warning)
            txt_chat_warning.setText(R.string.group_chat_warning)
        } else {
            val txt_chat_warning: AutoLinkStyleTextView = helper.getView(R.id.txt_chat_warning)
            txt_chat_warning.setText(R.string.group_chat_warning)
            txt_chat_warning.setOnClickCallBack { this@CustomerCareAdapter.onItemChildClickListener?.onItemChildClick(this@CustomerCareAdapter, txt_chat_warning, helper.layoutPosition - this@CustomerCareAdapter.headerLayoutCount) }
        }
    }

    /**
     * 创建礼物View
     */
    @SuppressLint("SetTextI18n")
    private fun bindGiftItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        // The gift name falls back to gname when name is empty, and the count falls back to 1 when
        // number is null. For example, name "", gname "Rose" and number null give the arguments
        // "Rose" and "1". info must be non-null, since !! throws otherwise.
        helper.setText(R.id.txt_chat_item_gift, mContext.getString(if (isSend(data)) R.string.you_gave_a_gift else R.string.you_receive_a_gift, if (!TextUtils.isEmpty(data.info!!.name)) data.info!!.name else data.info!!.gname, (data.info?.number ?: 1).toString()))

        // The gift drawable serves as both the loading placeholder and the error image, so a
        // failed icon URL still shows a gift.
        ImageLoader.getInstance().display(mContext, ImageConfig.Builder()
                .url(data.info!!.gicon)
                .placeholder(R.drawable.ic_msg_gift)
                .error(R.drawable.ic_msg_gift)
                .into(helper.getView(R.id.gcion))
                .cacheStrategy(3)
                .build())

        // Registering both on the root lets the hosting screen's item-child click and long-click
        // listeners receive taps on the gift bubble.
        helper.addOnClickListener(R.id.frame_chat_item_gift_root)
        helper.addOnLongClickListener(R.id.frame_chat_item_gift_root)
    }

    /**
     * 创建图片item
     */
    private fun bindImageItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        // Both branches set the lock overlay explicitly because holders are recycled. A holder
        // reused from an auto-reply image would otherwise keep its lock visible.
        if (data.msgType == MessageType.MessageContentType.IMAGE.getMsgContentType()) {
            ImageLoader.getInstance().display(mContext, ImageConfig.Builder()
                    .url(data.msg)
                    .into(helper.getView(R.id.img_chat_item_pic))
                    .cacheStrategy(3)
                    .build())
            helper.getView<View>(R.id.img_chat_item_pic_lock).visibility = View.GONE
        } else if (data.msgType == MessageType.MessageContentType.AUTO_REPLY_IMAGE.getMsgContentType()) {
            // Auto-reply images load blurred from the same msg URL and show the lock overlay on
            // top.
            ImageLoader.getInstance().display(mContext, ImageConfig.Builder()
                    .url(data.msg)
                    .setBlurRadius(25, 3)
                    .setBlur()
                    .into(helper.getView(R.id.img_chat_item_pic))
                    .cacheStrategy(3)
                    .build())
            helper.getView<View>(R.id.img_chat_item_pic_lock).visibility = View.VISIBLE
        }

        helper.addOnClickListener(R.id.img_chat_item_pic)
        helper.addOnLongClickListener(R.id.img_chat_item_pic)
    }

    /**
     * 创建语音item
     */
    private fun bindVoiceItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        // info is read as Any? so the is checks test its runtime type. Every branch applies the
        // same two steps. First, if time contains ″, the last character is dropped from the stored
        // value. Then the time is shown with ″ appended. For example, a stored "12″" becomes "12"
        // and displays as "12″". The mark is added only to the displayed text, so repeated rebinds
        // never pile up marks.
        val voiceInfo: Any? = data.info
        if (voiceInfo is String) {
            if (voiceInfo.isNotEmpty()) {
                if (!TextUtils.isEmpty(data.info!!.time) && data.info!!.time!!.contains("″")) {
                    data.info!!.time = data.info!!.time!!.substring(0, data.info!!.time!!.length - 1)
                }
                // setGone(id, true) makes the view visible. Duration therefore shows for received
                // voices and for sent voices that succeeded, and stays hidden while a sent voice
                // is sending or has failed.
                if (!isSend(data) || data.msgStatus == ChatHistoryData.MSG_STATUS_SUCCESS) {
                    helper.setGone(R.id.txt_chat_item_voice_time, true)
                    helper.setText(R.id.txt_chat_item_voice_time, "${data.info!!.time}″")
                } else {
                    helper.setGone(R.id.txt_chat_item_voice_time, false)
                }
            }
        } else if (voiceInfo is Collection<*>) {
            if (voiceInfo.isNotEmpty()) {
                if (!TextUtils.isEmpty(data.info!!.time) && data.info!!.time!!.contains("″")) {
                    data.info!!.time = data.info!!.time!!.substring(0, data.info!!.time!!.length - 1)
                }
                if (!isSend(data) || data.msgStatus == ChatHistoryData.MSG_STATUS_SUCCESS) {
                    helper.setGone(R.id.txt_chat_item_voice_time, true)
                    helper.setText(R.id.txt_chat_item_voice_time, "${data.info!!.time}″")
                } else {
                    helper.setGone(R.id.txt_chat_item_voice_time, false)
                }
            }
        } else if (voiceInfo is Map<*, *>) {
            if (voiceInfo.isNotEmpty()) {
                if (!TextUtils.isEmpty(data.info!!.time) && data.info!!.time!!.contains("″")) {
                    data.info!!.time = data.info!!.time!!.substring(0, data.info!!.time!!.length - 1)
                }
                if (!isSend(data) || data.msgStatus == ChatHistoryData.MSG_STATUS_SUCCESS) {
                    helper.setGone(R.id.txt_chat_item_voice_time, true)
                    helper.setText(R.id.txt_chat_item_voice_time, "${data.info!!.time}″")
                } else {
                    helper.setGone(R.id.txt_chat_item_voice_time, false)
                }
            }
        } else if (voiceInfo != null) {
            if (!TextUtils.isEmpty(data.info!!.time) && data.info!!.time!!.contains("″"))
                data.info!!.time = data.info!!.time!!.substring(0, data.info!!.time!!.length - 1)

            if (!isSend(data) || data.msgStatus == ChatHistoryData.MSG_STATUS_SUCCESS) {
                helper.setGone(R.id.txt_chat_item_voice_time, true)
                helper.setText(R.id.txt_chat_item_voice_time, "${data.info!!.time}″")
            } else {
                helper.setGone(R.id.txt_chat_item_voice_time, false)
            }
        }

        // The horn_animation drawables are cast to AnimationDrawable, so they must be
        // animation-lists or the cast throws. Non-playing rows get static horn images, which stops
        // any animation left on a recycled holder.
        if (data.isPlaying) {
            if (isSend(data))
                helper.setImageResource(R.id.img_chat_item_voice, R.drawable.horn_animation_send)
            else
                helper.setImageResource(R.id.img_chat_item_voice, R.drawable.horn_animation)

            val img: ImageView = helper.getView(R.id.img_chat_item_voice)
            val animator = img.drawable as AnimationDrawable
            animator.start()
        } else {
            if (isSend(data))
                helper.setImageResource(R.id.img_chat_item_voice, R.drawable.bg_horn_send)
            else
                helper.setImageResource(R.id.img_chat_item_voice, R.drawable.bg_horn_receive)
        }
        // The lambda captures this holder and item, so a tap toggles playback for exactly the row
        // that was bound.
        helper.getView<View>(R.id.frame_chat_item_content_root).setSafeOnClickListener {
            dealPlayVoice(helper, data)
        }

        // Voice rows use the same translate area as text rows, driven by the item's info fields.
        bindTranslateLayout(helper, data)
        // Outgoing bubbles take long clicks on the content root and incoming ones on the relative
        // container, matching where each layout places its tappable area.
        if (isSend(data))
            helper.addOnLongClickListener(R.id.frame_chat_item_content_root)
        else
            helper.addOnLongClickListener(R.id.relative_chat_item_content)
    }

    /**
     * A tap on the row in playPosition stops audio and resets it. Any other tap first clears the
     * old row, then starts the new one. For example, with row 3 playing, a tap on row 5 sets row
     * 3's isPlaying to false, stops its audio if AudioLib reports it playing, refreshes row 3,
     * then playVoice sets playPosition to 5 and row 5 is refreshed.
     */
    private fun dealPlayVoice(helper: BaseViewHolder, item: ChatHistoryData) {
        if (playPosition == helper.adapterPosition) {
            playPosition = -1
            item.isPlaying = false
            AudioLib.getInstance().stopPlay()
            // Rebinding every row swaps the running animation back to the static horn icon.
            notifyDataSetChanged()
        } else {
            // The bounds check skips the reset when the stored position no longer indexes mData,
            // for example after the list shrank.
            if (playPosition >= 0 && playPosition < mData.size) {
                val data: ChatHistoryData = mData[playPosition]
                data.isPlaying = false
                // Audio is stopped only if that row's own msg is the one playing, so playback of a
                // different clip is left alone.
                if (AudioLib.getInstance().isPlaying(data.msg)) {
                    AudioLib.getInstance().stopPlay()
                }
                notifyItemChanged(playPosition)
            }
            playVoice(helper, item)
            notifyItemChanged(helper.adapterPosition)
        }
    }


    /**
     * 创建视频item
     */
    private fun bindVideoItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        // Play-button clicks and long clicks on the whole item are forwarded to the item-child
        // listeners before the thumbnail loads.
        helper.addOnClickListener(R.id.btn_play)
        helper.addOnLongClickListener(R.id.video_item_layout)
        // Values starting with http load as remote thumbnails with a spinner placeholder. Any
        // other value is loaded through asBitmap.
        if (data.msg.startsWith("http") || data.msg.startsWith("https")) {
            // A new spinner is created and started on each bind, so it animates while it stands in
            // as the placeholder until Glide replaces it.
            val requestOptions = RequestOptions()
            val circularProgressDrawable = CircularProgressDrawable(mContext!!)
            circularProgressDrawable.apply {
                strokeWidth = 5f
                centerRadius = 30f
                setColorSchemeColors(ContextCompat.getColor(mContext!!, R.color.colorAccent))
                start()
            }
            requestOptions.placeholder(circularProgressDrawable)
            GlideApp.with(mContext!!)
                    .setDefaultRequestOptions(requestOptions)
                    .load(data.msg)
                    .into(helper.getView(R.id.video_thumbnails))
        } else {
            GlideApp.with(mContext!!)
                    .asBitmap()
                    .load(data.msg)
                    .into(helper.getView(R.id.video_thumbnails))
        }
    }


    /**
     * A row counts as sent when its fromUid equals the current user's uid. TextUtils.equals also
     * treats two null values as equal. data must be non-null, because !! throws.
     */
    private fun isSend(data: ChatHistoryData?): Boolean {
        return TextUtils.equals(data!!.fromUid, UserInfo.uid)
    }

    /**
     * A stime of 0 hides the timestamp view. Otherwise the time is formatted through
     * DateUtils.getFormatTimeZone.
     */
    private fun bindCommonItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        if (data.stime == 0L) {
            ViewUtils.setVisibility(helper.getView(R.id.txt_chat_item_time), View.GONE)
        } else {
            ViewUtils.setVisibility(helper.getView(R.id.txt_chat_item_time), View.VISIBLE)
            helper.setText(R.id.txt_chat_item_time, DateUtils.getFormatTimeZone(data.stime))
        }
        // Rows with msgType 9, 15 or CALL skip the avatar and property steps entirely. Other rows
        // show the user's circular head image when sent or the fixed ic_custom image when
        // received, and they forward taps on the head.
        if (!(data.msgType == 9 || data.msgType == 15 || data.msgType == MessageType.MessageContentType.CALL.getMsgContentType())) {
            //head
            if (isSend(data)) {
                ImageLoader.getInstance().display(mContext, ImageConfig.Builder()
                        .url(UserInfo.headUrl)
                        .setCircle()
                        .into(helper.getView<ImageView>(R.id.img_chat_item_head))
                        .cacheStrategy(3)
                        .build())
            } else {
                helper.setImageResource(R.id.img_chat_item_head, R.drawable.ic_custom)
            }

            //属性
            helper.addOnClickListener(R.id.img_chat_item_head)
            ViewUtils.setVisibility(helper.getView(R.id.ic_property), View.GONE)
        }

        // For sent rows, sending shows the progress bar, failed shows the resend button, and
        // success hides both. Any other status leaves both views as they were. The resend click is
        // registered whatever the status. Received rows always hide both views.
        if (isSend(data)) {
            if (data.msgStatus == ChatHistoryData.MSG_STATUS_SENDING) { // 发送中
                helper.setVisible(R.id.pgb_chat_item, true)
                helper.setGone(R.id.chat_item_resend, false)
            } else if (data.msgStatus == ChatHistoryData.MSG_STATUS_FAILED) { // 信息发送失败
                helper.setGone(R.id.pgb_chat_item, false)
                helper.setVisible(R.id.chat_item_resend, true)
            } else if (data.msgStatus == ChatHistoryData.MSG_STATUS_SUCCESS) { // 信息发送成功
                ViewUtils.setVisibility(helper.getView(R.id.pgb_chat_item), View.GONE)
                ViewUtils.setVisibility(helper.getView(R.id.chat_item_resend), View.GONE)
            }
            helper.addOnClickListener(R.id.chat_item_resend)
        } else {
            ViewUtils.setVisibility(helper.getView(R.id.chat_item_resend), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.pgb_chat_item), View.GONE)
        }
    }


    /**
     * 创建文本item
     */
    private fun bindTextItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        // Chooses the bubble text by msgType. Any type not matched falls back to the
        // unsupported-type string.
        when (data.msgType) {
            MessageType.MessageContentType.FRIENDS.getMsgContentType() -> helper.setText(R.id.txt_chat_item_content, mContext.getString(R.string.hi))

            MessageType.MessageContentType.TEXT.getMsgContentType() -> helper.setText(R.id.txt_chat_item_content, data.msg)

            MessageType.MessageContentType.SYSTEM.getMsgContentType() -> {

                // Each of the three auto-reply phrases found in the message is coloured and made
                // tappable. A tap reports index 1, 2 or 3 to onSystemAutoReplyClick, depending on
                // which phrase was hit.
                val spann = SpannableString(data.msg)
                spann.setSpannableString(data.msg, mContext.getString(R.string.system_auto_reply_1), "#ED4358") {
                    mOnClickToTranslateListener?.onSystemAutoReplyClick(1)
                }
                spann.setSpannableString(data.msg, mContext.getString(R.string.system_auto_reply_2), "#ED4358") {
                    mOnClickToTranslateListener?.onSystemAutoReplyClick(2)
                }

                spann.setSpannableString(data.msg, mContext.getString(R.string.system_auto_reply_3), "#ED4358") {
                    mOnClickToTranslateListener?.onSystemAutoReplyClick(3)
                }
                helper.setText(R.id.txt_chat_item_content, spann)
                // Sets the line-spacing multiplier to 1.2. LinkMovementMethod is installed so that
                // link-style spans in the text respond to taps instead of the text view consuming
                // them.
                helper.getView<TextView>(R.id.txt_chat_item_content).setLineSpacing(0F, 1.2F)
                helper.getView<TextView>(R.id.txt_chat_item_content).movementMethod = LinkMovementMethod.getInstance()
            }
            else -> {
                helper.setText(R.id.txt_chat_item_content, mContext.getString(R.string.unsupport_type))
            }
        }

        // The long-click target follows the same sent/received split as voice rows.
        if (isSend(data))
            helper.addOnLongClickListener(R.id.txt_chat_item_content)
        else
            helper.addOnLongClickListener(R.id.relative_chat_item_content)

        // Runs after the text is set, so every text row also shows its translate prompt, loading,
        // result or failure state.
        bindTranslateLayout(helper, data)
    }

    /**
     * Picks one translate state from info, checked in this order: null info shows the prompt;
     * failure or the INVALID_VOICE value shows the failure view; non-empty translateStr shows the
     * text; isTranslating shows loading; anything else shows the prompt. Failure is checked before
     * text so the sentinel string is never displayed. The prompt and the failure view both call
     * actionTranslate, so a failed translation can be retried.
     */
    private fun bindTranslateLayout(helper: BaseViewHolder, data: ChatHistoryData) {
        ViewUtils.setVisibility(helper.getView(R.id.translate_group), if (closeTranslate) View.GONE else View.VISIBLE)

        // Click handlers are reattached on every bind so they capture the current item rather than
        // one from a previous use of the holder.
        ViewUtils.setOnClickListener(helper.getView(R.id.click_to_translate)) {
            actionTranslate(helper, data)
        }

        ViewUtils.setOnClickListener(helper.getView(R.id.fail_to_identify)) {
            actionTranslate(helper, data)
        }

        if (data.info == null) {
            ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.VISIBLE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.GONE)
            ViewUtils.setBackgroundResource(helper.getView(R.id.translate_group), 0)
            return
        }

        if (data.info!!.isTranslateFail
                || INVALID_VOICE == data.info!!.translateStr) {
            // Once a result or failure is present, isTranslating is cleared. A later rebind then
            // cannot fall back into the loading state.
            data.info!!.isTranslating = false
            ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.VISIBLE)
            ViewUtils.setBackgroundResource(helper.getView(R.id.translate_group), R.drawable.shape_bottom_corner_8_purple)

        } else if (!TextUtils.isEmpty(data.info!!.translateStr)) {
            data.info!!.isTranslating = false
            ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.VISIBLE)
            ViewUtils.setBackgroundResource(helper.getView(R.id.translate_group), R.drawable.shape_bottom_corner_8_purple)
            ViewUtils.setText(helper.getView(R.id.translate_text), data.info!!.translateStr)

        } else if (data.info!!.isTranslating) {
            ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.VISIBLE)
            ViewUtils.setBackgroundResource(helper.getView(R.id.translate_group), R.drawable.shape_bottom_corner_8_purple)
            ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.GONE)

        } else {
            ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.VISIBLE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.GONE)
            ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.GONE)
        }
    }

    private fun bindThanksItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        // Colours the first occurrence of highLightStr in msg, and falls back to plain text when
        // info or the string is null. For example, with msg "Thanks for the gift" and highLightStr
        // "gift", indexOf gives 15 and the span covers 15 to 19. If the string is absent, indexOf
        // gives -1 and no span is added.
        if (data.info == null || data.info!!.highLightStr == null) {
            helper.setText(R.id.txt_chat_item_content, data.msg)
        } else {
            val ss = SpannableStringBuilder(data.msg)
            val start = data.msg.indexOf(data.info!!.highLightStr)
            if (start >= 0) ss.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext!!, R.color.msg_high_light)), start, start + data.info!!.highLightStr.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            helper.setText(R.id.txt_chat_item_content, ss)
        }
    }

    /**
     * Logs the click and creates an empty VoiceMsgInfo when info is null, so the translating flag
     * has somewhere to live. It switches the views to loading at once, without rebinding, then
     * asks the listener to translate. Until updateTranslateText delivers a result, isTranslating
     * keeps the loading view on every rebind.
     */
    private fun actionTranslate(helper: BaseViewHolder, chatHistoryData: ChatHistoryData) {
        Count.getInstance().onEvent("click_to_translate_from_message")
        if (chatHistoryData.info == null) {
            chatHistoryData.info = VoiceMsgInfo("")
        }
        chatHistoryData.info!!.isTranslating = true
        ViewUtils.setVisibility(helper.getView(R.id.translate_loading), View.VISIBLE)
        ViewUtils.setVisibility(helper.getView(R.id.click_to_translate), View.GONE)
        ViewUtils.setVisibility(helper.getView(R.id.fail_to_identify), View.GONE)
        ViewUtils.setVisibility(helper.getView(R.id.translate_text), View.GONE)
        mOnClickToTranslateListener?.onClickToTranslate(chatHistoryData)
    }

    /**
     * 创建奖励item
     */
    private fun setRewardItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        // Each reward type fills the message with the current user's name and styles the
        // item_click button. RANK also reads info.rank, so its info must be non-null. A reward
        // type not listed here leaves the texts as the recycled holder had them.
        when (data.msgType) {
            MessageType.MessageContentType.RANK.getMsgContentType() -> {
                helper.setText(R.id.txt_chat_item_content, mContext.getString(R.string.rank_reward, UserInfo.name, data.info!!.rank.toString()))
                helper.setBackgroundRes(R.id.item_click, R.drawable.shape_rank_reward_bg)
                helper.setText(R.id.item_click, mContext.getString(R.string.get_rank_reward))
            }
            MessageType.MessageContentType.VIP.getMsgContentType() -> {
                helper.setText(R.id.txt_chat_item_content, mContext.getString(R.string.vip_reward, UserInfo.name))
                helper.setBackgroundRes(R.id.item_click, R.drawable.ic_vip_reward_bg)
                helper.setText(R.id.item_click, mContext.getString(R.string.get_vip_free))
            }
            MessageType.MessageContentType.RECHARGE.getMsgContentType() -> {
                helper.setText(R.id.txt_chat_item_content, mContext.getString(R.string.invite_reward, UserInfo.name))
                helper.setBackgroundRes(R.id.item_click, R.drawable.shape_rank_reward_bg)
                helper.setText(R.id.item_click, mContext.getString(R.string.go_recharge))
            }
        }
        // Long clicks on the bubble and clicks on the action button go to the hosting screen's
        // item-child listeners.
        helper.addOnLongClickListener(R.id.frame_chat_item_content_root)
        helper.addOnClickListener(R.id.item_click)
    }

    /**
     * 创建系统item
     */
    @SuppressLint("SetTextI18n")
    private fun setSystemItemView(helper: BaseViewHolder, data: ChatHistoryData) {
        // The background and start drawable are reset before the CALL branch, so rows that are not
        // calls do not inherit a call icon from a recycled holder.
        helper.setVisible(R.id.tv_system, true)

        helper.setBackgroundRes(R.id.tv_system, 0)
        DrawableUtils.setDrawableStart(helper.getView<TextView>(R.id.tv_system), -1)
        if (data.msgType == MessageType.MessageContentType.CALL.getMsgContentType()) {
            helper.setBackgroundRes(R.id.tv_system, R.drawable.bg_warning)
            // call_type 0 selects the video wording and icons, and any other value selects voice.
            // cstatus 0 always gets a success icon. A nonzero cstatus gets a fail icon when
            // duration is 0 or less and a success icon otherwise. For example, cstatus 2, duration
            // 0 and call_type 1 give ic_voice_fail.
            val video = data.info!!.call_type == 0
            var drawableStart = if (data.info!!.cstatus != 0) {
                if (data.info!!.duration <= 0)
                    if (video) R.drawable.ic_video_fail else R.drawable.ic_voice_fail
                else if (video) R.drawable.ic_video_suc else R.drawable.ic_voice_suc
            } else {
                if (video) R.drawable.ic_video_suc else R.drawable.ic_voice_suc
            }
            // The text is rebuilt into data.msg on every bind, overwriting what was stored.
            // cstatus 0 to 3 pick their own status strings, and only status 0 includes the call
            // duration. Other values choose by duration and use the voice_no label. info.time is
            // parsed with toInt(), which throws if it is not an integer.
            when (data.info!!.cstatus) {
                0 -> data.msg = mContext.getString(R.string.video_status0, mContext.getString(if (video) R.string.video else R.string.voice), DateUtils.getCallDuration(data.info!!.duration), DateUtils.getDateHourString(data.info!!.time.toInt())).toString()
                1 -> data.msg = mContext.getString(R.string.video_status1, mContext.getString(if (video) R.string.video else R.string.voice), DateUtils.getDateHourString(data.info!!.time.toInt())).toString()
                2 -> data.msg = mContext.getString(R.string.video_status2, mContext.getString(if (video) R.string.video else R.string.voice), DateUtils.getDateHourString(data.info!!.time.toInt())).toString()
                3 -> data.msg = mContext.getString(R.string.video_status3, mContext.getString(if (video) R.string.video else R.string.voice), DateUtils.getDateHourString(data.info!!.time.toInt())).toString()
                else -> {
                    if (data.info!!.duration > 0) {
                        data.msg = mContext.getString(R.string.video_status0, mContext.getString(if (video) R.string.video else R.string.voice_no), DateUtils.getCallDuration(data.info!!.duration), DateUtils.getDateHourString(data.info!!.time.toInt())).toString()
                    } else {
                        data.msg = mContext.getString(R.string.video_status4, mContext.getString(if (video) R.string.video else R.string.voice_no), DateUtils.getDateHourString(data.info!!.time.toInt())).toString()
                    }
                }
            }
            // The text and call icon are applied only when the built message is non-empty.
            // Otherwise the reset background and drawable from the top stay in place.
            if (!TextUtils.isEmpty(data.msg)) {
                helper.setText(R.id.tv_system, data.msg)
                DrawableUtils.setDrawableStart(helper.getView<TextView>(R.id.tv_system), drawableStart)
            }
        } else {
            helper.setText(R.id.tv_system, data.msg)
        }
    }

    /**
     * Sets playPosition and isPlaying before starting audio, so a rebind during playback keeps the
     * animation. The animation starts at once on this holder, and the background is cleared so
     * only the animated image shows.
     */
    private fun playVoice(helper: BaseViewHolder, data: ChatHistoryData) {
        playPosition = helper.adapterPosition
        data.isPlaying = true
        helper.setBackgroundRes(R.id.img_chat_item_voice, 0)
        if (isSend(data))
            helper.setImageResource(R.id.img_chat_item_voice, R.drawable.horn_animation_send)
        else
            helper.setImageResource(R.id.img_chat_item_voice, R.drawable.horn_animation)
        val img: ImageView = helper.getView(R.id.img_chat_item_voice)
        val animator = img.drawable as AnimationDrawable
        animator.start()
        // 播放结束后复位动画和播放位置
        AudioLib.getInstance().playAudio(data.msg) {
            data.isPlaying = false
            animator.stop()
            playPosition = -1
            notifyDataSetChanged()
        }
    }

    /**
     * The host implements this to run translation requests for an item and to react to an
     * auto-reply phrase, given as index 1, 2 or 3.
     */
    interface OnClickToTranslateListener {
        fun onClickToTranslate(chatHistoryData: ChatHistoryData)
        fun onSystemAutoReplyClick(pos: Int)
    }

    /**
     * Passing null removes the listener.
     */
    fun setOnClickToTranslateListener(mOnClickToTranslateListener: OnClickToTranslateListener?) {
        this.mOnClickToTranslateListener = mOnClickToTranslateListener
    }

    /**
     * Scans the data for the first item whose mid equals msgId, stores the translated text and the
     * fail flag on its info (creating info if null), rebinds that row and stops. With no match
     * nothing changes. A true fail shows the failure view whatever text arrived.
     */
    fun updateTranslateText(fail: Boolean, translateTextResponse: TranslateTextResponse) {
        val items = data
        for (i in 0 until items.size) {
            val item = items[i]
            if (TextUtils.equals(item.mid, translateTextResponse.msgId)) {
                if (item.info == null)
                    item.info = VoiceMsgInfo("")
                item.info!!.translateStr = translateTextResponse.translatedText
                item.info!!.isTranslateFail = fail
                notifyItemChanged(i)
                return
            }
        }
    }

    /**
     * The flag applies to every row, so all rows are rebound to show or hide their translate
     * areas.
     */
    fun setCloseTranslate(closeTranslate: Boolean) {
        this.closeTranslate = closeTranslate
        notifyDataSetChanged()
    }
}
