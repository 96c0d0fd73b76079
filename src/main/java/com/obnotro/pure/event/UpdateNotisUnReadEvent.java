package com.obnotro.pure.event;

/**
 * 消息页未读
 */
public class UpdateNotisUnReadEvent implements BaseEvent {
    public int unread;
    public int type;

}
