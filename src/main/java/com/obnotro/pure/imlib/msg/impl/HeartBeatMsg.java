/*
 * Builds the periodic heartbeat sent to the server. The constructor stores the cid, status,
 * interval and scene, and writeBody packs them into a HeartBeat protobuf under the heartbeat type.
 * The int values pass through unchecked, so the caller decides their range.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.SendMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

/**
 * 发送心跳消息
 */
public class HeartBeatMsg extends SendMessage {

    private String mCid;
    private int mStatus;
    private int mInterval;
    private int mScene;


    public HeartBeatMsg(String mCid, int mStatus, int mInterval, int mScene) {
        this.mCid = mCid;
        this.mStatus = mStatus;
        this.mInterval = mInterval;
        this.mScene = mScene;
    }

    @Override
    public int getType() {
        return MessageType.HEARTBEAT.getMsgType();
    }

    @Override
    public byte[] writeBody() {
        // A null cid is written as an empty string, because protobuf string setters reject null;
        // the int fields need no such guard.
        return MessageProtobuf.HeartBeat.newBuilder()
                .setCid(mCid == null ? "" : mCid)
                .setStatus(mStatus)
                .setInterval(mInterval)
                .setScene(mScene)
                .build().toByteArray();
    }

    @Override
    public String toString() {
        return "发送心跳消息" + "{" +
                "header=" + header +
                ", mCid='" + mCid + '\'' +
                ", mStatus=" + mStatus +
                ", mInterval=" + mInterval +
                ", mScene=" + mScene +
                '}';
    }
}
