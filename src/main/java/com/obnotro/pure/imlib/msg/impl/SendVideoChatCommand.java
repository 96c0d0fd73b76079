/*
 * Packs a call command made of action, cid, aid and reason into a ChatCommand protobuf body,
 * tagged with the video-chat command message type for the IM sending side.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.SendMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

public class SendVideoChatCommand extends SendMessage {
    public int action;
    public String cid;
    private String aid;
    public int reason;

    public SendVideoChatCommand(int action, String cid, String aid, int reason) {
        this.action = action;
        this.cid = cid;
        this.aid = aid;
        this.reason = reason;
    }

    @Override
    public int getType() {
        return MessageType.SEND_VIDEO_CHAT_COMMAND.getMsgType();
    }

    @Override
    public byte[] writeBody() {
        // Only cid is given an empty-string default when null; aid goes straight to the protobuf
        // setter, which throws on null, so callers must supply a non-null aid.
        MessageProtobuf.ChatCommand chatCommand = MessageProtobuf.ChatCommand.newBuilder()
                .setAction(action)
                .setCid(cid == null ? "" : cid)
                .setAid(aid)
                .setReason(reason)
                .build();
        return chatCommand.toByteArray();
    }

    @Override
    public String toString() {
        return "发送通话命令消息{" +
                "header=" + header +
                ", action=" + action +
                ", cid='" + cid + '\'' +
                ", aid='" + aid + '\'' +
                ", reason=" + reason +
                '}';
    }
}
