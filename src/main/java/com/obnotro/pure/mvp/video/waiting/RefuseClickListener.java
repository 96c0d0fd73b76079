/*
 * Routes the refuse button by role: a caller gets a hang-up confirmation through onCancelClick,
 * and a callee refuses at once through onRefuseClick.
 */
package com.obnotro.pure.mvp.video.waiting;

import android.view.View;

/**
 * Repeated clicks are filtered by SingleClickAspect.
 */
class RefuseClickListener implements View.OnClickListener {
    final CallingWaitActivity activity;

    RefuseClickListener(final CallingWaitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mChatMsg.isSelfCaller) {
            activity.onCancelClick();
        } else {
            activity.onRefuseClick();
        }
    }
}
