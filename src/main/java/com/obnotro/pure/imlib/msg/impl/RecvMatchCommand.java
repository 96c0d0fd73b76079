/*
 * Decodes a real-time match command from the server. readBody parses a RealTimeMatchCommand
 * protobuf into aid, match id, action, reason and timestamp, and toString prints them.
 * SendMatchCommand builds the same protobuf type, so both directions share one wire layout.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.RecvMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

public class RecvMatchCommand extends RecvMessage {

    public int timestamp;
    public String matchId;
    public String aid;
    public int action;
    public int reason;

    @Override
    public int getType() {
        return MessageType.RECV_REAL_MATCH_COMMAND.getMsgType();
    }

    @Override
    public void readBody(byte[] body) {
        try {
            MessageProtobuf.RealTimeMatchCommand command = MessageProtobuf.RealTimeMatchCommand.parseFrom(body);
            if (command != null) {
                aid = command.getAid();
                matchId = command.getMatchId();
                reason = command.getReason();
                action = command.getAction();
                // The timestamp is kept as an int exactly as received, with no scaling. A
                // malformed body leaves all five fields at their earlier values.
                timestamp = command.getTimestamp();

            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "收到匹配信令 " + "{" +
                "header=" + header +
                ", timestamp=" + timestamp +
                ", matchId='" + matchId + '\'' +
                ", aid='" + aid + '\'' +
                ", action=" + action +
                ", reason=" + reason +
                '}';
    }
}
