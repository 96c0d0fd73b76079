/*
 * Decodes the server heartbeat, type 1018, which has no body: readBody ignores its input, and the
 * inherited writeBody yields an empty array.
 */
package com.obnotro.pure.imlib.msg.base;

import com.obnotro.pure.imlib.msg.MessageType;

/**
 * <p>
 * 收到服务端心跳消息
 * </p>
 */
public class RecvEmptyMessage extends RecvMessage {

    @Override
    public void readBody(byte[] bytes) {
    }

    @Override
    public int getType() {
        return MessageType.RECV_SERVER_HEARTBEAT.getMsgType();
    }
    @Override
    public String toString() {
        return "收到服务端心跳消息{header=" + header + "}" ;
    }

}
