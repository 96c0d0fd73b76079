/*
 * Decodes the server's notice that this client has been kicked. readBody parses a Kickout protobuf
 * and copies its code and text into the public code and message fields for callers to read.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.RecvMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

/**
 * DESC：被踢
 */
public class KickoutMessage extends RecvMessage {

    public int code;
    public String message;

    @Override
    public int getType() {
        return MessageType.KICK_OUT.getMsgType();
    }

    @Override
    public void readBody(byte[] body) {
        try {
            // On malformed bytes parseFrom throws before any assignment, so code and message keep
            // their earlier values, which are 0 and null on a new instance.
            MessageProtobuf.Kickout kickout = MessageProtobuf.Kickout.parseFrom(body);
            if (kickout != null) {
                code = kickout.getCode();
                message = kickout.getMsg();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }
}
