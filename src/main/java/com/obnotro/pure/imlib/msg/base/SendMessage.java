/*
 * Base for outgoing messages; readBody does nothing, so subclasses implement writeBody and
 * getType.
 */
package com.obnotro.pure.imlib.msg.base;

/**
 * 客户端发送消息
 * 发送消息的基类，不需要读消息体
 */
public abstract class SendMessage extends Message {
    @Override
    public void readBody(byte[] bytes) {

    }
}
