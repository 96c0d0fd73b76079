/*
 * Holds one chat message parsed by Gson and turns it into a row type for a multi-type list
 * adapter. getItemType picks a layout constant from msgType and, for most kinds, from isSend.
 * isSend treats the message as outgoing when the customer-care flag is 1 and isCustomerSend is
 * set, or when fromUid is the current user. Any msgType not matched falls back to the
 * received-text row.
 */
package com.obnotro.pure.model.response

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.core.UserManager
import com.obnotro.pure.imlib.msg.MessageType
import com.obnotro.pure.model.VoiceMsgInfo

class ChatHistoryData : MultiItemEntity {
    @SerializedName("msg_info")
    var info: VoiceMsgInfo? = null
    @SerializedName("msg_type")
    var msgType:Int=0
    var timestamp:Long=0
    var fromUid:String=""
    var fromHead:String=""
    @SerializedName("name")
    var fromName:String=""
    var mid:String=""
    @SerializedName("msg_body")
    var msg:String=""
    var tempMsg:String=""
    var msgStatus:Int=0
    var stime:Long=0
    var isPlaying = false
    var isCustomerSend = false
    /**
     * Branches are tested in order and the first matching MessageContentType code wins, so a code
     * listed twice would only ever reach its earlier branch.
     */
    override fun getItemType(): Int {
        var type = MSG_RECEIVER_TEXT_TYPE
        if (msgType == MessageType.MessageContentType.THANKS_MSG.msgContentType) { // 感谢消息
            type = if (isSend()) MSG_SENDER_SYSTEM_THANKS_TYPE
            else MSG_RECEIVER_SYSTEM_THANKS_TYPE
        } else if (msgType == MessageType.MessageContentType.CALL.msgContentType) { // 本地通话消息
            // Call records always get the single centred notice row, so direction is not checked
            // here.
            type = MSG_SYSTEM_NOTIFY_TYPE
        } else if (msgType == MessageType.MessageContentType.TEXT.msgContentType ||
            msgType == MessageType.MessageContentType.FRIENDS.msgContentType ||
            msgType == MessageType.MessageContentType.SYSTEM.msgContentType
        ) {
            // For example, a TEXT message whose fromUid is the current user yields 1, and the same
            // message from anyone else yields 2.
            type = if (isSend()) MSG_SENDER_TEXT_TYPE else MSG_RECEIVER_TEXT_TYPE
        } else if (msgType == MessageType.MessageContentType.RANK.msgContentType ||
            msgType == MessageType.MessageContentType.VIP.msgContentType
        ) {
            type = if (isSend()) MSG_SENDER_SYSTEM_REWARD_TYPE else MSG_RECEIVER_SYSTEM_REWARD_TYPE
        } else if (MessageType.MessageContentType.RECHARGE.msgContentType == msgType) {
            // Recharge reuses the reward rows of RANK and VIP, so all three render alike.
            type = if (isSend()) MSG_SENDER_SYSTEM_REWARD_TYPE else MSG_RECEIVER_SYSTEM_REWARD_TYPE
        } else if (msgType == MessageType.MessageContentType.VIDEO.msgContentType) {
            type = if (isSend()) MSG_SENDER_VIDEO_TYPE else MSG_RECEIVER_VIDEO_TYPE
        } else if (msgType == MessageType.MessageContentType.IMAGE.msgContentType || msgType == MessageType.MessageContentType.AUTO_REPLY_IMAGE.msgContentType) {
            type = if (isSend()) MSG_SENDER_IMAGE_TYPE else MSG_RECEIVER_IMAGE_TYPE
        } else if (msgType == MessageType.MessageContentType.VOICE.msgContentType) {
            type = if (isSend()) MSG_SENDER_VOICE_TYPE else MSG_RECEIVER_VOICE_TYPE
        } else if(msgType == MessageType.MessageContentType.GIFT.msgContentType){
            type = if (isSend()) MSG_SENDER_GIFT_TYPE else MSG_RECEIVER_GIFT_TYPE
        }else if(msgType == MSG_SYSTEM_WARNING_TYPE){
            type = MSG_SYSTEM_WARNING_TYPE
        }
        return type
    }

    /**
     * isCustomerSend only counts while UserInfo.isCustomerCare equals 1; otherwise, or when it is
     * false, direction rests on UserManager.isSelf(fromUid).
     */
    fun isSend(): Boolean {
        return (UserInfo.isCustomerCare == 1 && isCustomerSend) || UserManager.isSelf(fromUid)
    }

    companion object {
        /**
         * Sender and receiver variants of each kind have distinct ids so the adapter can give each
         * its own layout.
         */
        const val MSG_RECEIVER_TEXT_TYPE = 2 // 收到文字消息
        const val MSG_SENDER_TEXT_TYPE = 1 // 发出的文字消息
        const val MSG_RECEIVER_IMAGE_TYPE = 4 // 收到图片消息类型
        const val MSG_SENDER_IMAGE_TYPE = 3 // 发出的图片消息类型
        const val MSG_RECEIVER_VIDEO_TYPE = 6 // 收到视频消息类型
        const val MSG_SENDER_VIDEO_TYPE = 5 // 发出的视频消息类型
        const val MSG_RECEIVER_VOICE_TYPE = 8 // 收到语音消息类型
        const val MSG_SENDER_VOICE_TYPE = 7 // 发出的语音消息类型
        const val MSG_SYSTEM_NOTIFY_TYPE = 9 // 系统通知通用类型
        const val MSG_RECEIVER_SYSTEM_THANKS_TYPE = 11 // 收到系统支付对方的消息
        const val MSG_SENDER_SYSTEM_THANKS_TYPE = 17 // 用户支付后给对方发送的消息
        const val MSG_RECEIVER_SYSTEM_REWARD_TYPE = 12 // 收到系统的奖励消息
        const val MSG_SENDER_SYSTEM_REWARD_TYPE = 16 // 用户收到对方的奖励后系统通知
        const val MSG_RECEIVER_GIFT_TYPE = 14 // 收到礼物
        const val MSG_SENDER_GIFT_TYPE = 13 // 发出礼物
        const val MSG_SYSTEM_WARNING_TYPE = 15 // 系统提示
        const val MSG_STATUS_SUCCESS = 0 // 发送成功或者未发送
        const val MSG_STATUS_FAILED = 1 // 发送失败
        const val MSG_STATUS_SENDING = 2 // 发送中
    }
}
