/*
 * Handles received text chat messages. It marks the user as VIP for VIP content and counts the
 * receipt by type. Then, unless the message is a recharge message, it posts exactly one of three
 * events, chosen by whether the message comes from a customer, the system or an ordinary sender.
 */
package com.obnotro.pure.im.handler

import com.obnotro.pure.core.UserInfo
import com.obnotro.pure.event.ReceiveCustomerMsgEvent
import com.obnotro.pure.event.ReceiveMsgEvent
import com.obnotro.pure.event.ReceiveSystemMsgEvent
import com.obnotro.pure.imlib.handler.IMessageHandler
import com.obnotro.pure.imlib.msg.MessageType
import com.obnotro.pure.imlib.msg.base.Message
import com.obnotro.pure.imlib.msg.impl.RecvTextChatMessage
import com.obnotro.pure.statistical.Count
import org.greenrobot.eventbus.EventBus

class TextChatMessageHandler : IMessageHandler {
    override fun handle(message: Message) {
        val receiveMsg = message as? RecvTextChatMessage ?: return
        if (receiveMsg.msgContentType == MessageType.MessageContentType.VIP.getMsgContentType()) {
            // This only ever sets the level to 1; the handler never lowers it. It runs before the
            // recharge filter.
            UserInfo.vipLevel = 1
        }
        // Types 0 and 1 are counted separately; other types are not counted but are still
        // dispatched.
        if (receiveMsg.type == 0) {
            Count.getInstance().onEvent("chat_msg_received")
        } else if (receiveMsg.type == 1) {
            Count.getInstance().onEvent("video_msg_received")
        }
        //充值消息不再分发
        if (receiveMsg.msgContentType != MessageType.MessageContentType.RECHARGE.getMsgContentType()) {
            // The order matters: a message flagged as both customer and system goes out only as a
            // customer event.
            if (receiveMsg.isCustomerMsg) {
                EventBus.getDefault().post(ReceiveCustomerMsgEvent(receiveMsg))
            } else if (receiveMsg.isSystemMsg) {
                EventBus.getDefault().post(ReceiveSystemMsgEvent(receiveMsg))
            } else {
                EventBus.getDefault().post(ReceiveMsgEvent(receiveMsg))
            }
        }
    }
}
