/*
 * Decodes a match result that arrives as a video chat request. getType reports the
 * receive-match-video-chat-request type, and readBody parses a MatchResult protobuf into aid,
 * head, name, rid, match id and timestamp. toString prints them for logging.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.RecvMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

public class RecvMatchResult extends RecvMessage {

    public String head;
    public String name;
    public String aid;
    public int rid;
    public long timestamp;
    public String matchId;

    @Override
    public int getType() {
        return MessageType.RECV_MATCH_VIDEO_CHAT_REQUEST.getMsgType();
    }

    @Override
    public void readBody(byte[] body) {
        try {
            MessageProtobuf.MatchResult result = MessageProtobuf.MatchResult.parseFrom(body);
            if (result != null) {
                aid = result.getAid();
                head = result.getHead();
                rid = result.getRid();
                name = result.getName();
                matchId = result.getMatchId();
                // timestamp is declared long but stored without the multiplication by 1000 that
                // RecvChatRequest applies, so it keeps the server's scale. If parseFrom throws,
                // none of the six fields change.
                timestamp = result.getTimestamp();


            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "收到匹配消息" + "{" +
                "header=" + header +
                ", head='" + head + '\'' +
                ", name='" + name + '\'' +
                ", aid='" + aid + '\'' +
                ", rid=" + rid +
                ", timestamp=" + timestamp +
                ", matchId=" + matchId +
                '}';
    }
}
