/*
 * Builds an outgoing real-time match command. The constructor stores match id, aid, action and
 * reason, and writeBody serializes them, together with the timestamp, into the same
 * RealTimeMatchCommand protobuf that RecvMatchCommand decodes.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.SendMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

/**
 * DESC：发送匹配信令
 */
public class SendMatchCommand extends SendMessage {

    /**
     * The constructor does not set this field. It is written as whatever it holds when writeBody
     * runs, which is 0 unless a caller assigns it first.
     */
    public int timestamp;
    public String matchId;
    public String aid;
    public int action;
    public int reason;

    public SendMatchCommand(String matchId, String aid, int action, int reason) {
        this.matchId = matchId;
        this.aid = aid;
        this.action = action;
        this.reason = reason;
    }

    @Override
    public int getType() {
        return MessageType.SEND_REAL_MATCH_COMMAND.getMsgType();
    }

    @Override
    public byte[] writeBody() {
        // aid and matchId go to protobuf string setters without a null guard, so both must be
        // non-null or serialization throws NullPointerException.
        return MessageProtobuf.RealTimeMatchCommand.newBuilder()
                .setAction(action)
                .setAid(aid)
                .setMatchId(matchId)
                .setReason(reason)
                .setTimestamp(timestamp)
                .build().toByteArray();
    }

    @Override
    public String toString() {
        return "发送匹配信令 " + "{" +
                "header=" + header +
                ", timestamp=" + timestamp +
                ", matchId='" + matchId + '\'' +
                ", aid='" + aid + '\'' +
                ", action=" + action +
                ", reason=" + reason +
                '}';
    }
}
