package com.obnotro.pure.event;

import com.obnotro.pure.imlib.msg.impl.RecvTextChatMessage;

/**
 * 私聊收到消息
 */
public class ReceiveMsgEvent implements BaseEvent {
    public final RecvTextChatMessage message;

    public ReceiveMsgEvent(RecvTextChatMessage message) {
        this.message = message;
    }
}
