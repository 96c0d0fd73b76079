/*
 * Opens the settings screen from a notification, carrying the notification id extra and the
 * new-task flag set by the base class.
 */
package com.obnotro.pure.notifi.intent;

import android.content.Context;
import android.content.Intent;

import com.obnotro.pure.mvvm.settings.SettingsActivity;

public class SettingIntentImplImpl extends BaseIntentImpl implements IntentAPI {

    public SettingIntentImplImpl(Context context, int notifiId) {
        super(context);
        setNotifiId(notifiId);
    }

    @Override
    public Intent getIntent() {
        return getIntent(mContext, SettingsActivity.class);
    }
}
