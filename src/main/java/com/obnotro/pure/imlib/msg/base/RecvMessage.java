/*
 * Base for received messages; writeBody returns an empty array, so subclasses implement readBody.
 */
package com.obnotro.pure.imlib.msg.base;

/**
 * Recv Message
 * 接收消息的基类，不需要写消息体
 */
public abstract class RecvMessage extends Message {
    @Override
    public byte[] writeBody() {
        return new byte[0];
    }

}
