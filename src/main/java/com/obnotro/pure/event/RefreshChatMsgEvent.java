package com.obnotro.pure.event;

public class RefreshChatMsgEvent implements BaseEvent {
    public RefreshChatMsgEvent() {
    }
}
