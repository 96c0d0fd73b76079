/*
 * Handles the confirm button of the caller's hang-up dialog opened by onCancelClick. It disables
 * the refuse button, sends a chat command with the call's cid and aid over IM, puts the user back
 * online and closes the waiting screen. It reads the activity's package-private mBtnRefuse and
 * mChatMsg directly.
 */
package com.obnotro.pure.mvp.video.waiting;

import android.view.View;

import com.obnotro.pure.R;
import com.obnotro.pure.core.UserManager;
import com.obnotro.pure.im.IMClient;
import com.obnotro.pure.statistical.Count;

/**
 * Repeated clicks are filtered by SingleClickAspect.
 */
class CancelConfirmClickListener implements View.OnClickListener {
    final CallingWaitActivity activity;

    CancelConfirmClickListener(final CallingWaitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Count.getInstance().onEvent("chat_start_cancel_confirm_dialog_ok");
        activity.mBtnRefuse.setEnabled(false);
        activity.mBtnRefuse.setImageResource(R.drawable.ic_call_handup_enable);
        IMClient.getInstance().sendChatCommand(2, activity.mChatMsg.cid, activity.mChatMsg.aid, 1);
        UserManager.INSTANCE.setUserStatus(UserManager.STATUS_ONLINE);
        activity.finish();
    }
}
