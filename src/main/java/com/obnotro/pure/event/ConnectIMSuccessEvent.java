package com.obnotro.pure.event;

/**
 * 连接IM系统成功事件
 */
public class ConnectIMSuccessEvent {
}
