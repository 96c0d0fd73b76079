package com.obnotro.pure.event;

/**
 * 未读改变
 */
public class UnReadChangeEvent implements BaseEvent {
    public String toUid;
}
