package com.obnotro.pure.event;

/**
 * 更新今日未读
 */
public class UpdateTodayUnreadEvent implements BaseEvent {
    public int latestTodayTimestamp;

    public UpdateTodayUnreadEvent(int latestTimestamp) {
        this.latestTodayTimestamp = latestTimestamp;
    }
}
