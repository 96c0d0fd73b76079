package com.obnotro.pure.event;

/**
 * Desc  屏蔽
 */
public class BlockEvent {
}
