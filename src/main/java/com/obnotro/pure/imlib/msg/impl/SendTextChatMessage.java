/*
 * Builds an outgoing single-chat text message for the IM layer. The constructor fixes the fields
 * to send and stamps a fresh id and a timestamp in seconds. writeBody turns the fields into
 * ChatMsg protobuf bytes, and getType supplies the message type code that goes with that body.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.SendMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

import java.util.UUID;

public class SendTextChatMessage extends SendMessage {
    public int msgContentType;
    public String msg;
    public String mid;
    public int type;
    public String aid;
    public String head;
    public String name;
    public String duration;
    public int timestamp;
    public boolean isFollowed;

    public SendTextChatMessage(int msgContentType, String msg, int type, String aid, String name) {
        this.msgContentType = msgContentType;
        this.msg = msg;
        this.type = type;
        this.aid = aid;
        this.name = name;
        // Each instance gets its own random UUID string as mid, so two messages built with the
        // same text still carry distinct ids.
        mid = UUID.randomUUID().toString();
        // Epoch milliseconds are divided by 1000 and cast to int, so 1,700,000,000,123 ms becomes
        // 1,700,000,000 s.
        timestamp = (int)(System.currentTimeMillis() / 1000);
    }

    @Override
    public int getType() {
        return MessageType.SEND_SINGLE_CHAT.getMsgType();
    }

    @Override
    public byte[] writeBody() {
        // Null aid, name and msg become empty strings because generated protobuf setters throw on
        // null. head, duration and isFollowed are not part of the body; they only appear in
        // toString.
        MessageProtobuf.ChatMsg chatMsg = MessageProtobuf.ChatMsg.newBuilder()
                .setAid((aid == null ? "" : aid))
                .setMsgContentType(msgContentType)
                .setName((name == null ? "" : name))
                .setTimestamp(timestamp)
                .setType(type)
                .setMid(mid)
                .setMsg((msg == null ? "" : msg))
                .build();
        return chatMsg.toByteArray();
    }

    @Override
    public String toString() {
        return "发送文字聊天消息{" +
                "header=" + header +
                ", msgContentType=" + msgContentType +
                ", msg='" + msg + '\'' +
                ", type=" + type +
                ", aid='" + aid + '\'' +
                ", head='" + head + '\'' +
                ", name='" + name + '\'' +
                ", duration='" + duration + '\'' +
                ", timestamp=" + timestamp +
                ", isFollowed=" + isFollowed +
                ", mid='" + mid + '\'' +
                '}';
    }
}
