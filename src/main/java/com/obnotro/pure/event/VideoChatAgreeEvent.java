package com.obnotro.pure.event;

/**
 * 视频通话建立
 */
public class VideoChatAgreeEvent {
    public final String cid;

    public VideoChatAgreeEvent(String cid) {
        this.cid = cid;
    }
}
