package com.obnotro.pure.event;

import android.content.Intent;

public class ZoomEvent implements BaseEvent {
    public final Intent intent;

    public ZoomEvent(Intent intent) {
        this.intent = intent;
    }
}
