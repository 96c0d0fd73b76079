/*
 * Turns a received gift message into a ReceiveGiftPushModel and publishes it on the default
 * EventBus together with the message type. Messages of any other class are ignored.
 */
package com.obnotro.pure.im.handler

import com.obnotro.pure.event.ReceiveGiftEvent
import com.obnotro.pure.imlib.handler.IMessageHandler
import com.obnotro.pure.imlib.msg.base.Message
import com.obnotro.pure.imlib.msg.impl.RecvGiftMessage
import com.obnotro.pure.model.ReceiveGiftPushModel
import org.greenrobot.eventbus.EventBus

class GiftMessageHandler : IMessageHandler {
    override fun handle(message: Message) {
        val recvGiftMessage = message as? RecvGiftMessage ?: return
        val model = ReceiveGiftPushModel()
        // The sender id comes from the message's aid field.
        model.sendId = recvGiftMessage.aid
        model.receiveId = recvGiftMessage.receiveId
        model.receiveName = recvGiftMessage.receiveName
        model.sendName = recvGiftMessage.sendName
        model.head = recvGiftMessage.head
        model.gicon = recvGiftMessage.gicon
        model.giftid = recvGiftMessage.gid
        // beans holds the negated price; for example, a price of 10 becomes -10.
        model.beans = -recvGiftMessage.price
        model.timestamp = recvGiftMessage.timestamp.toLong()
        model.number = recvGiftMessage.gnum
        model.gname = recvGiftMessage.gname
        model.giftShowName = recvGiftMessage.giftShowName
        model.device = recvGiftMessage.device
        model.toAll = recvGiftMessage.toAll
        // The message type is passed alongside the model so subscribers can tell the kinds of gift
        // push apart.
        EventBus.getDefault().post(ReceiveGiftEvent(model, recvGiftMessage.type))
    }

}
