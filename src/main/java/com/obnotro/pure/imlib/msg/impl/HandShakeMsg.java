/*
 * Carries the first message sent after the socket connects. The constructor fixes uid, session,
 * client version and client system in final fields, and writeBody packs them into a HandShake
 * protobuf under the handshake type. Because the fields are final, one instance always serializes
 * to the same bytes.
 */
package com.obnotro.pure.imlib.msg.impl;

import com.obnotro.pure.imlib.msg.MessageType;
import com.obnotro.pure.imlib.msg.base.SendMessage;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;

/**
 * 建立socket连接后，发送握手消息给服务器
 */
public class HandShakeMsg extends SendMessage {

    private final String uid;
    private final String session;
    private final int version;
    private final int clientSystem;

    public HandShakeMsg(String uid, String session, int version, int clientSystem) {
        this.uid = uid;
        this.session = session;
        this.version = version;
        this.clientSystem = clientSystem;

    }

    @Override
    public int getType() {
        return MessageType.HANDSHAKE.getMsgType();
    }

    @Override
    public byte[] writeBody() {
        // A null uid or session is sent as an empty string, because protobuf string setters reject
        // null. toString still prints the raw value, so a null shows up there as null.
        return MessageProtobuf.HandShake.newBuilder()
                .setUid(uid == null ? "" : uid)
                .setClientVersion(version)
                .setSession(session == null ? "" : session)
                .setClientSystem(clientSystem)
                .build().toByteArray();
    }

    @Override
    public String toString() {
        return "发送握手消息" + "{" +
                "header=" + header +
                ", uid='" + uid + '\'' +
                ", session='" + session + '\'' +
                ", clientSystem='" + clientSystem + '\'' +
                ", version=" + version +
                '}';
    }
}
