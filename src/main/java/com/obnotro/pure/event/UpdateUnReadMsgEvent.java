package com.obnotro.pure.event;

public class UpdateUnReadMsgEvent implements BaseEvent {
    public int unread;
    public int type;

}
