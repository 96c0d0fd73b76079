package com.obnotro.pure.event;

public interface BaseEvent {

}
