/*
 * Callback for one decoded message type, chosen by MessageHandlerFactory.
 */
package com.obnotro.pure.imlib.handler;

import com.obnotro.pure.imlib.msg.base.Message;

public interface IMessageHandler {
    void handle(Message msg);
}
