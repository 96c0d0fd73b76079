package com.obnotro.pure.event;

import com.obnotro.pure.model.ReceiveGiftPushModel;

/**
 * 接收礼物push
 */

public class ReceiveGiftEvent {
    public ReceiveGiftPushModel model;
    public int status;

    public ReceiveGiftEvent(ReceiveGiftPushModel model, int from) {
        this.model = model;
        this.status = from;
    }
}
