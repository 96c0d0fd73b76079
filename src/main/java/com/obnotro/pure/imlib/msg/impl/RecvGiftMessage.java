/*
 * Decodes an incoming gift notification. readBody parses a GiftMsg protobuf and copies the gift's
 * id, icon, names, type, price and count, the sender and receiver details, the device and the
 * to-all flag into public fields, and toString renders them for logging. Parsing is
 * all-or-nothing: malformed bytes are caught and printed and leave every field untouched.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.RecvMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

public class RecvGiftMessage extends RecvMessage {

    public int type;
    public int price;
    public int gid;
    public String gicon;
    public String gname;

    public String sendName;
    public String receiveName;
    public String receiveId;
    public String head;
    public String aid;
    /**
     * Unlike the chat request and text chat messages, this timestamp is stored exactly as
     * received, as an int with no scaling by 1000.
     */
    public int timestamp;
    /**
     * giftShowName is filled from the protobuf's name field, which is separate from gname, filled
     * from the gname field.
     */
    public String giftShowName;
    public int gnum;
    public int device;

    public boolean toAll;


    @Override
    public int getType() {
        return MessageType.RECV_GIFT.getMsgType();
    }

    @Override
    public void readBody(byte[] body) {
        try {
            // parseFrom returns a full message or throws, so either all fifteen fields below are
            // assigned or none are.
            MessageProtobuf.GiftMsg msg = MessageProtobuf.GiftMsg.parseFrom(body);
            if (msg != null) {
                type = msg.getType();
                gicon = msg.getGicon();
                aid = msg.getAid();
                gid = msg.getGid();
                price = msg.getPrice();
                head = msg.getHead();
                gname = msg.getGname();
                sendName = msg.getSendName();
                receiveName = msg.getReceiveName();
                timestamp = msg.getTimestamp();
                receiveId = msg.getReceiveId();
                giftShowName = msg.getName();
                gnum = msg.getGnum();
                device = msg.getDevice();
                toAll = msg.getToAll();
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "收到礼物消息" + "{" +
                "header=" + header +
                ", type=" + type +
                ", price=" + price +
                ", gid=" + gid +
                ", gicon='" + gicon + '\'' +
                ", gname='" + gname + '\'' +
                ", sendName='" + sendName + '\'' +
                ", receiveName='" + receiveName + '\'' +
                ", receiveId'" + receiveId + '\'' +
                ", toAll='" + toAll + '\'' +
                ", gnum='" + gnum + '\'' +
                ", head='" + head + '\'' +
                ", aid='" + aid + '\'' +
                ", timestamp=" + timestamp +
                '}';
    }
}
