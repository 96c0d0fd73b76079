package com.obnotro.pure.event;

/**
 * 停止视频通话
 */
public class StopVideoCallEvent {
    public int reason;
    public String cid;

    public StopVideoCallEvent(int reason, String cid) {
        this.reason = reason;
        this.cid = cid;
    }
}
