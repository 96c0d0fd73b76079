/*
 * Reacts to the server's handshake reply: the handshake's timeout entry is removed by the header
 * message id, then the reply code decides the next step.
 */
package com.obnotro.pure.imlib.handler;

import com.obnotro.pure.imlib.base.IMSClientInterface;
import com.obnotro.pure.imlib.msg.ConnectionStatus;
import com.obnotro.pure.imlib.msg.base.Message;
import com.obnotro.pure.imlib.msg.impl.HandShakeAckMsg;

public class HandShakeHandler implements IMessageHandler {

    private final IMSClientInterface mClient;

    public HandShakeHandler(IMSClientInterface mClient) {
        this.mClient = mClient;
    }

    @Override
    public void handle(Message message) {
        if (message instanceof HandShakeAckMsg) {
            mClient.getMsgTimeoutTimerManager().removeById(message.getHeader().getMsgId());
            HandShakeAckMsg handShakeAckMsg = (HandShakeAckMsg) message;
            // Code 1 means connected: the timer manager is told and heartbeats start; 2 reports a
            // wrong token without reconnecting; any other code restarts the connection.
            if (handShakeAckMsg.getCode() == 1) {
                mClient.getMsgTimeoutTimerManager().onResetConnected();
                //连接之后，启动心跳
                mClient.addHeartbeatHandler();
            } else if (handShakeAckMsg.getCode() == 2) { //Token 错误
                mClient.onConnectStatusCallback(ConnectionStatus.TOKEN_INCORRECT);
            } else {
                mClient.resetConnect();
            }
        }
    }
}
