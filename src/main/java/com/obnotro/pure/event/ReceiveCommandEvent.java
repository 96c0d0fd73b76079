package com.obnotro.pure.event;

import com.obnotro.pure.imlib.msg.impl.RecvVideoChatCommand;

/**
 * 接收视频通话命令
 */

public class ReceiveCommandEvent {
    public final String cid;
    public RecvVideoChatCommand data;

    public ReceiveCommandEvent(RecvVideoChatCommand model, String cid) {
        this.data = model;
        this.cid = cid;
    }
}
