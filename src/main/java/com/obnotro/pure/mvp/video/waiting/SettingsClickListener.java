/*
 * Opens the settings screen from the accept-call row, which init shows only to non-host users
 * receiving a real fromType 2 call; on return, onResume auto-refuses if accepting is still off.
 */
package com.obnotro.pure.mvp.video.waiting;

import android.content.Intent;
import android.view.View;

import com.obnotro.pure.mvvm.settings.SettingsActivity;

/**
 * Repeated clicks are filtered by SingleClickAspect.
 */
class SettingsClickListener implements View.OnClickListener {
    final CallingWaitActivity activity;

    SettingsClickListener(final CallingWaitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
    }
}
