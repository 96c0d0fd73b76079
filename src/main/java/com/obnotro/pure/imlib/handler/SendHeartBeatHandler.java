/*
 * Answers any message it is given by having the client send a heartbeat; the message itself is
 * never read.
 */
package com.obnotro.pure.imlib.handler;

import com.obnotro.pure.imlib.base.IMSClientInterface;
import com.obnotro.pure.imlib.msg.base.Message;

public class SendHeartBeatHandler implements IMessageHandler {

    private final IMSClientInterface mClient;

    public SendHeartBeatHandler(IMSClientInterface mClient) {
        this.mClient = mClient;
    }

    @Override
    public void handle(Message msg) {
        mClient.sendHeartBeatMsg();
    }
}
