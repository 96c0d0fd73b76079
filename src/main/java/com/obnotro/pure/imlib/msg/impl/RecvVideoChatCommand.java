/*
 * Decodes a command about a video chat. readBody parses a ChatCommand protobuf into action, cid,
 * aid, reason and timestamp, and toString prints them for logging.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.RecvMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

public class RecvVideoChatCommand extends RecvMessage {

    public int action;
    public String cid;
    public String aid;
    public int reason;
    public long timestamp;

    @Override
    public int getType() {
        return MessageType.RECV_VIDEO_CHAT_COMMAND.getMsgType();
    }

    @Override
    public void readBody(byte[] body) {
        try {
            MessageProtobuf.ChatCommand command = MessageProtobuf.ChatCommand.parseFrom(body);
            if (command != null) {
                action = command.getAction();
                cid = command.getCid();
                reason = command.getReason();
                // The timestamp is stored into a long exactly as received, with no scaling by
                // 1000, unlike RecvChatRequest. Malformed bytes throw before any assignment, so
                // all five fields stay unchanged.
                timestamp = command.getTimestamp();
                aid = command.getAid();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "收到通话命令" + "{" +
                "header=" + header +
                ", action=" + action +
                ", cid='" + cid + '\'' +
                ", aid='" + aid + '\'' +
                ", reason=" + reason +
                ", timestamp=" + timestamp +
                '}';
    }
}
