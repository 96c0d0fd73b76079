package com.obnotro.pure.event;

import com.obnotro.pure.imlib.msg.impl.RecvMatchCommand;

/**
 * 接收匹配命令
 */

public class ReceiveMatchCommandEvent {
    public RecvMatchCommand data;

    public ReceiveMatchCommandEvent(RecvMatchCommand data) {
        this.data = data;
    }
}
