package com.obnotro.pure.event;

/**
 * 更新版本
 */

public class UpdateVersionEvent {
}
