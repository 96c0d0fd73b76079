/*
 * Builds the outgoing message sent on entering a function scene. The constructor stores the scene
 * number and aid, getType reports the send-function-scene type, and writeBody serializes both
 * values into a FucScene protobuf.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.SendMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

/**
 * 进入某一个功能场景，需要实时给服务器发一个消息
 */
public class FucSceneMsg extends SendMessage {

    private int fucScene;
    private String aid;

    public FucSceneMsg(int fucScene, String aid) {
        this.fucScene = fucScene;
        this.aid = aid;
    }

    @Override
    public int getType() {
        return MessageType.SEND_FUNC_SCENE.getMsgType();
    }

    @Override
    public byte[] writeBody() {
        // aid reaches the protobuf setter without a null guard, so it must be non-null; protobuf
        // string setters throw NullPointerException on null.
        return MessageProtobuf.FucScene.newBuilder()
                .setScene(fucScene)
                .setAid(aid)
                .build().toByteArray();
    }

    @Override
    public String toString() {
        return "发送功能场景" + "{" +
                "\"fucScene\":" + fucScene + "," +
                "\"aid\":\"" + aid + "\"," +
                "\"header\":" + header +
                '}';
    }
}
