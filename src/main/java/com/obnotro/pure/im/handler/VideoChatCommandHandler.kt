/*
 * Maps a video chat command to an EventBus event by its action code. Hang-up and agree have
 * dedicated events carrying the call id, and every other action posts the whole command in a
 * ReceiveCommandEvent.
 */
package com.obnotro.pure.im.handler

import com.obnotro.pure.event.ReceiveCommandEvent
import com.obnotro.pure.event.StopVideoCallEvent
import com.obnotro.pure.event.VideoChatAgreeEvent
import com.obnotro.pure.imlib.handler.IMessageHandler
import com.obnotro.pure.imlib.msg.base.Message
import com.obnotro.pure.imlib.msg.impl.RecvVideoChatCommand
import org.greenrobot.eventbus.EventBus

class VideoChatCommandHandler : IMessageHandler {
    override fun handle(message: Message) {
        val chatCommand = message as? RecvVideoChatCommand ?: return
        //2: 挂断，3: 同意
        when (chatCommand.action) {
            // The hang-up event also carries the command's reason.
            2 -> EventBus.getDefault().post(StopVideoCallEvent(chatCommand.reason, chatCommand.cid))
            3 -> EventBus.getDefault().post(VideoChatAgreeEvent(chatCommand.cid))
            else -> EventBus.getDefault().post(ReceiveCommandEvent(chatCommand, chatCommand.cid))
        }
    }
}
