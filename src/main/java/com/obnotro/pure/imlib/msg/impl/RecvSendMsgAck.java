/*
 * Decodes the server's confirmation that a message sent by this client arrived. readBody parses a
 * ServerRecvAck protobuf and stores its message id in msgId. SendRecvMsgAck carries an
 * acknowledgement the other way.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.RecvMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

/**
 * DESC：收到消息发送确认
 */
public class RecvSendMsgAck extends RecvMessage {
    public int msgId;

    @Override
    public int getType() {
        return MessageType.SERVER_RECEIVED_ACK.getMsgType();
    }

    @Override
    public void readBody(byte[] body) {
        try {
            MessageProtobuf.ServerRecvAck ack = MessageProtobuf.ServerRecvAck.parseFrom(body);
            if (ack != null) {
                // If the bytes fail to parse, the exception is caught before this assignment, so
                // msgId stays 0 on a fresh object.
                msgId = ack.getMsgId();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }


    @Override
    public String toString() {
        return "收到消息发送确认" + "{" +
                "header=" + header +
                ", msgId=" + msgId +
                '}';
    }
}
