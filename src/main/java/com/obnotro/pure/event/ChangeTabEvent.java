package com.obnotro.pure.event;

public class ChangeTabEvent implements BaseEvent {
    public int pos;

    public ChangeTabEvent(int pos) {
        this.pos = pos;
    }
}
