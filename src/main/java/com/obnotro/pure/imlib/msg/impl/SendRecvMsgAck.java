/*
 * Builds the client's acknowledgement of a received message. The constructor takes a message id
 * and a message type, and writeBody packs both into a ClientRecvAck protobuf under the
 * client-received-ack type.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.SendMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

/**
 * DESC：发送收到消息确认
 */
public class SendRecvMsgAck extends SendMessage {

    public int msgId;
    public int msgType;

    /**
     * msgType is sent as a body field and is separate from getType, which always reports the ack's
     * own type.
     */
    public SendRecvMsgAck(int msgId, int msgType) {
        this.msgId = msgId;
        this.msgType = msgType;
    }

    @Override
    public int getType() {
        return MessageType.CLIENT_RECEIVED_ACK.getMsgType();
    }

    @Override
    public byte[] writeBody() {
        return MessageProtobuf.ClientRecvAck.newBuilder().setMsgId(msgId).setMsgType(msgType).build().toByteArray();
    }

    @Override
    public String toString() {
        return "发送收到消息确认" + "{" +
                "header=" + header +
                ", msgId=" + msgId +
                ", msgType=" + msgType +
                '}';
    }
}
