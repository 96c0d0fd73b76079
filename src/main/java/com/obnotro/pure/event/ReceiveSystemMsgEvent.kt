/*
 * Event that carries one received text chat message as a BaseEvent.
 */
package com.obnotro.pure.event

import com.obnotro.pure.imlib.msg.impl.RecvTextChatMessage

class ReceiveSystemMsgEvent(var message: RecvTextChatMessage) : BaseEvent
