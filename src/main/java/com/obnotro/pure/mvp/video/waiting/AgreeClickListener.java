/*
 * Forwards taps on the agree button to the owning CallingWaitActivity's onAgreeClick, which checks
 * gold and permissions before answering.
 */
package com.obnotro.pure.mvp.video.waiting;

import android.view.View;

/**
 * Repeated clicks are filtered by SingleClickAspect.
 */
class AgreeClickListener implements View.OnClickListener {
    final CallingWaitActivity activity;

    AgreeClickListener(final CallingWaitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onAgreeClick();
    }
}
