/*
 * Forwards a match command message unchanged inside a ReceiveMatchCommandEvent on the default
 * EventBus; messages of any other class are dropped silently.
 */
package com.obnotro.pure.im.handler

import com.obnotro.pure.event.ReceiveMatchCommandEvent
import com.obnotro.pure.imlib.handler.IMessageHandler
import com.obnotro.pure.imlib.msg.base.Message
import com.obnotro.pure.imlib.msg.impl.RecvMatchCommand
import org.greenrobot.eventbus.EventBus

class MatchCommandHandler : IMessageHandler {
    override fun handle(message: Message) {
        val matchCommand = message as? RecvMatchCommand ?: return
        EventBus.getDefault().post(ReceiveMatchCommandEvent(matchCommand))
    }
}
