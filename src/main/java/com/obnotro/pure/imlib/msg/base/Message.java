/*
 * Base of all protocol messages: a MsgHeader plus a body that subclasses encode and decode. The
 * constructor builds the header from getType() before subclass fields are initialized, so getType
 * must not depend on those fields.
 */
package com.obnotro.pure.imlib.msg.base;

public abstract class Message {

    // 消息头
    protected MsgHeader header;

    public Message() {
        this.header = new MsgHeader(getType());
    }

    // 由消息头返回消息类型
    public int getMsgType() {
        return header.getMsgType();
    }

    // 读消息体
    public abstract void readBody(byte[] bytes);

    // 写消息体，网络传输时需要
    public abstract byte[] writeBody();

    // 返回消息类型，用于生成消息头
    public abstract int getType();

    public MsgHeader getHeader() {
        return header;
    }

    public void setHeader(MsgHeader header) {
        this.header = header;
    }

    // 返回消息头信息
    @Override
    public String toString() {
        return "Message{" +
                "header=" + header +
                '}';
    }
}
