/*
 * Decodes the server's reply to the handshake. readBody parses the bytes as a HandShakeAck
 * protobuf and copies its code and text into fields, which getCode and getMessage then expose.
 * readBody must run before the getters return server values.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.RecvMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

/**
 * 服务器对握手消息的响应
 */
public class HandShakeAckMsg extends RecvMessage {

    private int mCode;
    private String mMessage;

    @Override
    public int getType() {
        return MessageType.HANDSHAKE_ACK.getMsgType();
    }

    @Override
    public void readBody(byte[] body) {
        try {
            // parseFrom either returns a complete message or throws, so malformed bytes touch
            // neither field. The getters then return whatever was there before, which is 0 and
            // null on a fresh object.
            MessageProtobuf.HandShakeAck handShakeAck = MessageProtobuf.HandShakeAck.parseFrom(body);
            if (handShakeAck != null) {
                mCode = handShakeAck.getCode();
                mMessage = handShakeAck.getMsg();
            }

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    public String getMessage() {
        return mMessage;
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return "收到握手消息响应" + "{" +
                "header=" + header +
                ", mCode=" + mCode +
                ", mMessage='" + mMessage + '\'' +
                '}';
    }
}
