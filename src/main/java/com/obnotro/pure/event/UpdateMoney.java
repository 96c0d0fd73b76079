package com.obnotro.pure.event;

/**
 * 刷新金额
 */
public class UpdateMoney implements BaseEvent {
}
