/*
 * Decodes a balance update from the server. readBody parses an UpdateGold protobuf into the
 * current balance, the amount of this change and an int reason, and toString prints all three.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.RecvMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

public class RecvUpdateMoney extends RecvMessage {

    public int gold; //当前余额
    public int changeGold;//此次变动金币数量
    public int reason;

    @Override
    public int getType() {
        return MessageType.REC_UPDATE_MONEY.getMsgType();
    }

    @Override
    public void readBody(byte[] body) {
        try {
            MessageProtobuf.UpdateGold result = MessageProtobuf.UpdateGold.parseFrom(body);
            // Both amounts are stored as given; nothing here checks that gold equals an earlier
            // balance plus changeGold. On a parse error all three fields keep their previous
            // values.
            changeGold = result.getChangeGold();
            gold = result.getGold();
            reason = result.getReason();
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "收到金币更新通知" + "{" +
                "header=" + header +
                ", gold=" + gold +
                ", changeGold=" + changeGold +
                ", reason=" + reason +
                '}';
    }
}
