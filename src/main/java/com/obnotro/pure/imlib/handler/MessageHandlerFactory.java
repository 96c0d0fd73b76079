/*
 * Static registry mapping message type to handler; a second registration for a type replaces the
 * first.
 */
package com.obnotro.pure.imlib.handler;

import android.util.Log;
import android.util.SparseArray;

import com.obnotro.pure.imlib.base.IMSClientInterface;
import com.obnotro.pure.imlib.msg.MessageType;

public class MessageHandlerFactory {
    private static final SparseArray<IMessageHandler> HANDLERS = new SparseArray<>();

    private MessageHandlerFactory() {

    }

    public static void addHandler(int msgType, IMessageHandler handler) {
        HANDLERS.put(msgType, handler);
    }

    public static IMessageHandler getHandler(int msgType, IMSClientInterface imsClient) {
        // Heartbeat replies are only logged and then looked up like any type; a handshake ack
        // always gets a new handler bound to the given client, bypassing the registry.
        if (msgType == MessageType.HEARTBEAT.getMsgType()) {
            Log.d("IM", "收到服务端心跳响应消息");
        } else if (msgType == MessageType.HANDSHAKE_ACK.getMsgType()) {
            return new HandShakeHandler(imsClient);
        }
        return HANDLERS.get(msgType);
    }
}
