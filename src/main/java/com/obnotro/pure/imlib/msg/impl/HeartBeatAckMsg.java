/*
 * Represents the server's heartbeat acknowledgement, told apart from other messages solely by its
 * type.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.RecvMessage;

/**
 * 心跳消息响应，无消息体
 */
public class HeartBeatAckMsg extends RecvMessage {
    @Override
    public int getType() {
        return MessageType.HEARTBEAT_ACK.getMsgType();
    }

    @Override
    public void readBody(byte[] body) {
    }

    @Override
    public String toString() {
        return "收到心跳消息响应" + "{" +
                "header=" + header +
                '}';
    }
}
