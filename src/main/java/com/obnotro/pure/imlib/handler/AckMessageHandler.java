/*
 * Removes the entry for the acknowledged msgId from the client's timeout timer manager when a send
 * acknowledgement arrives; other message types are ignored.
 */
package com.obnotro.pure.imlib.handler;

import com.obnotro.pure.imlib.base.IMSClientInterface;
import com.obnotro.pure.imlib.msg.base.Message;
import com.obnotro.pure.imlib.msg.impl.RecvSendMsgAck;

public class AckMessageHandler implements IMessageHandler {

    private IMSClientInterface mClient;

    public AckMessageHandler(IMSClientInterface mClient) {
        this.mClient = mClient;
    }

    @Override
    public void handle(Message msg) {
        if (msg instanceof RecvSendMsgAck) {
            mClient.getMsgTimeoutTimerManager().removeById(((RecvSendMsgAck) msg).msgId);
        }
    }
}
