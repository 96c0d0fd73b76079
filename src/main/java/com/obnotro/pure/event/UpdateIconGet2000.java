package com.obnotro.pure.event;

/**
 * 刷新首页图标领2000
 */
public class UpdateIconGet2000 implements BaseEvent {
}
