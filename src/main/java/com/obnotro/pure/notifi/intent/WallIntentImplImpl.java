/*
 * Opens the wallet screen from a notification, carrying the notification id extra and the new-task
 * flag added by the base-class intent builder.
 */
package com.obnotro.pure.notifi.intent;

import android.content.Context;
import android.content.Intent;

import com.obnotro.pure.mvvm.wallet.WalletActivity;

public class WallIntentImplImpl extends BaseIntentImpl implements IntentAPI {
    private final String TAG = WallIntentImplImpl.class.getName();

    public WallIntentImplImpl(Context context, int notifiId) {
        super(context);
        setNotifiId(notifiId);
    }

    @Override
    public Intent getIntent() {
        return getIntent(mContext, WalletActivity.class);
    }
}
