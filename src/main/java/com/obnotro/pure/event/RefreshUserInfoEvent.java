package com.obnotro.pure.event;

public class RefreshUserInfoEvent implements BaseEvent {
}
