/*
 * Decodes an incoming video chat request. getType identifies the receive-video-chat-request type,
 * and readBody parses a ChatRequest protobuf and copies the caller's aid, name, head and cid, plus
 * channel, price, from type, call type, timestamp and fake-call flag, into public fields. toString
 * prints them for logging. A parse failure is caught and printed, leaving every field as it was.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.google.protobuf.InvalidProtocolBufferException;
import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.RecvMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

public class RecvChatRequest extends RecvMessage {

    public String aid;
    public int channel;
    public String name;
    public String cid;
    public int price;
    public int fromType;
    public String head;
    public int callType;
    public long timestamp;
    public int svipFreeTime;
    public boolean fakeCall;

    @Override
    public int getType() {
        return MessageType.RECV_VIDEO_CHAT_REQUEST.getMsgType();
    }

    @Override
    public void readBody(byte[] body) {
        try {
            MessageProtobuf.ChatRequest request = MessageProtobuf.ChatRequest.parseFrom(body);
            if (request != null) {
                aid = request.getAid();
                channel = request.getChannel();
                name = request.getName();
                cid = request.getCid();
                head = request.getHead();
                callType = request.getCallType();
                // The received timestamp is multiplied by 1000, so 5 is stored as 5000. The long
                // literal keeps the product in long arithmetic, so it cannot wrap at the int
                // range.
                timestamp = request.getTimestamp() * 1000L;
                fromType = request.getFromType();
                price = request.getPrice();
                fakeCall = request.getFakeCall();
            }

        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "收到通话请求" + "{" +
                "header=" + header +
                ", aid='" + aid + '\'' +
                ", channel=" + channel +
                ", name='" + name + '\'' +
                ", cid='" + cid + '\'' +
                ", price=" + price +
                ", fromType=" + fromType +
                ", head='" + head + '\'' +
                ", callType=" + callType +
                ", timestamp=" + timestamp +
                ", svipFreeTime=" + svipFreeTime +
                '}';
    }
}
