/*
 * Posts the received money update message itself, without wrapping, on the default EventBus, so
 * subscribers receive the RecvUpdateMoney type directly.
 */
package com.obnotro.pure.im.handler

import com.obnotro.pure.imlib.handler.IMessageHandler
import com.obnotro.pure.imlib.msg.base.Message
import com.obnotro.pure.imlib.msg.impl.RecvUpdateMoney
import org.greenrobot.eventbus.EventBus

class UpdateMoneyHandler : IMessageHandler {
    override fun handle(message: Message) {
        val updateMoney = message as? RecvUpdateMoney ?: return
        EventBus.getDefault().post(updateMoney)
    }
}
