package com.obnotro.pure.event;

public class ForcedOfflineEvent implements BaseEvent {
    public String msg;
}
