/*
 * Decodes a system notification. readBody parses a SysNotification protobuf into an int type and a
 * description string, and toString prints both.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.RecvMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

public class RecvSysNotification extends RecvMessage {

    public int type;
    public String desc;

    @Override
    public int getType() {
        return MessageType.REC_SYS_NOTIFICATION.getMsgType();
    }

    @Override
    public void readBody(byte[] body) {
        try {
            MessageProtobuf.SysNotification result = MessageProtobuf.SysNotification.parseFrom(body);
            // No null check is needed, since parseFrom returns a message or throws. When it
            // throws, type and desc keep their earlier values, which are 0 and null on a new
            // instance.
            type = result.getType();
            desc = result.getDesc();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "收到系统通知" + "{" +
                "header=" + header +
                ", type=" + type +
                ", desc=" + desc +
                '}';
    }
}
