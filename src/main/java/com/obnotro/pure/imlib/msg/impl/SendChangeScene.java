/*
 * Builds the message telling the server that the client moved between scenes. The constructor
 * takes the old and new scene numbers, and writeBody packs both ints into a ChangeScene protobuf
 * under the change-scene type.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.SendMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

/**
 * DESC：发送场景切换消息
 */
public class SendChangeScene extends SendMessage {

    public int oldScene;
    public int newScene;

    public SendChangeScene(int oldScene, int newScene) {
        this.oldScene = oldScene;
        this.newScene = newScene;
    }

    @Override
    public int getType() {
        return MessageType.CHANGE_SCENE.getMsgType();
    }

    @Override
    public byte[] writeBody() {
        // The fields are public and read when this runs, so a change made after construction shows
        // up in the bytes.
        return MessageProtobuf.ChangeScene.newBuilder().setOldScene(oldScene).setNewScene(newScene).build().toByteArray();
    }

    @Override
    public String toString() {
        return "发送场景切换消息" + "{" +
                "header=" + header +
                ", oldScene=" + oldScene +
                ", newScene=" + newScene +
                '}';
    }
}
