/*
 * Holds one system-notification entry parsed by Gson and maps it to one of four row types for a
 * multi-type list. It has no sender, so getItemType depends on msgType alone. Any code not listed,
 * SYSTEM included, falls back to the text row, value 1.
 */
package com.obnotro.pure.model.response

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName
import com.obnotro.pure.imlib.msg.MessageType
import com.obnotro.pure.model.VoiceMsgInfo

class SystemNotificationData : MultiItemEntity {
    @SerializedName("msg_info")
    var info: VoiceMsgInfo? = null
    var ctime:Long=0
    var mid:String=""
    var timestamp:Long=0
    @SerializedName("msg_type")
    var msgType:Int = 0
    @SerializedName("msg_body")
    var msg:String=""
    override fun getItemType(): Int {
        var type = MSG_RECEIVER_TEXT_TYPE
        if (msgType == MessageType.MessageContentType.THANKS_MSG.msgContentType) { // 感谢消息
            type = MSG_SYSTEM_THANKS_TYPE
        } else if (msgType == MessageType.MessageContentType.TEXT.msgContentType ||
            msgType == MessageType.MessageContentType.FRIENDS.msgContentType
        ) {
            type = MSG_RECEIVER_TEXT_TYPE
        } else if (msgType == MessageType.MessageContentType.RANK.msgContentType ||
            msgType == MessageType.MessageContentType.VIP.msgContentType
        ) {
            type = MSG_SYSTEM_REWARD_TYPE
        }else if (MessageType.MessageContentType.RECHARGE.msgContentType==msgType){
            type = MSG_SYSTEM_REWARD_TYPE
        }else if (MessageType.MessageContentType.DAILY_LEVEL_BONUS.msgContentType==msgType){
            type= MSG_DAILY_BONUS_TYPE
        }
        return type
    }

    /**
     * These ids are numbered apart from ChatHistoryData's, so equal values there mean different
     * rows.
     */
    companion object {
        const val MSG_RECEIVER_TEXT_TYPE = 1 // 收到文字消息
        const val MSG_SYSTEM_THANKS_TYPE = 2 // 收到系统支付对方的消息
        const val MSG_SYSTEM_REWARD_TYPE = 3 // 收到系统的奖励消息
        const val MSG_DAILY_BONUS_TYPE = 4 // 每日bonus
    }
}
