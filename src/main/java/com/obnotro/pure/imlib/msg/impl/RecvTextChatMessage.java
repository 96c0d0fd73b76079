/*
 * Decodes an incoming one-to-one chat message. readBody parses a ChatMsg protobuf and copies
 * content type, text, the sender's aid, head and name, rank, reward, duration, the follow,
 * customer and system flags, message id, device and VIP level into public fields. toString renders
 * all of them for logging. Only the timestamp is derived rather than copied.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.RecvMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

/**
 * DESC：收到单聊消息
 */
public class RecvTextChatMessage extends RecvMessage {

    public int msgContentType;
    public String msg;
    public int type;
    public String aid;
    public String head;
    public String name;
    public int rank;
    public int reward;
    public String duration;
    public long timestamp;//单位是ms
    public boolean isFollowed;//是否已关注
    public boolean isCustomerMsg;
    public boolean isSystemMsg;//是否是系统消息 true是
    public String mid;//消息id
    public int giftFlag;
    public int vipLevel;

    @Override
    public int getType() {
        return MessageType.RECV_SINGLE_CHAT.getMsgType();
    }

    @Override
    public void readBody(byte[] body) {
        try {
            MessageProtobuf.ChatMsg msg = MessageProtobuf.ChatMsg.parseFrom(body);
            if (msg != null) {
                msgContentType = msg.getMsgContentType();
                // The parsed protobuf is also named msg and shadows the String field, so this.msg
                // is required to assign the field.
                this.msg = msg.getMsg();
                type = msg.getType();
                aid = msg.getAid();
                head = msg.getHead();
                name = msg.getName();
                duration = msg.getDuration();
                isFollowed = msg.getIsFollowed();
                mid = msg.getMid();
                rank = msg.getRank();
                isCustomerMsg = msg.getIsCustomerMsg();
                isSystemMsg = msg.getIsSystem();
                reward = msg.getReward();
                // The protobuf timestamp is multiplied by 1000 in long arithmetic to give the
                // millisecond value noted on the field, so 7 becomes 7000 without int overflow.
                timestamp = msg.getTimestamp() * 1000L;
                // giftFlag is filled from the protobuf's device field.
                giftFlag = msg.getDevice();
                vipLevel = msg.getVipLevel();
            }


        } catch (InvalidProtocolBufferException e) {
            // The exception is thrown before any field is assigned, so a malformed body leaves the
            // whole object as it was.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "收到文字聊天消息" + "{" +
                "header=" + header +
                ", msgContentType=" + msgContentType +
                ", msg='" + msg + '\'' +
                ", type=" + type +
                ", aid='" + aid + '\'' +
                ", head='" + head + '\'' +
                ", name='" + name + '\'' +
                ", rank='" + rank + '\'' +
                ", reward='" + reward + '\'' +
                ", duration='" + duration + '\'' +
                ", timestamp=" + timestamp +
                ", isFollowed=" + isFollowed +
                ",isCustomerMsg=" + isCustomerMsg +
                ",isSystemMsg=" + isSystemMsg +
                ", mid='" + mid + '\'' +
                ", giftFlag='" + giftFlag + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                '}';
    }
}
