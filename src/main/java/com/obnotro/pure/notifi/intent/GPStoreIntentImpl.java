/*
 * Builds the tap intent for store notifications. When Google Play services are available it opens
 * a store link handled only by the Play Store app; otherwise it falls back to the main screen.
 */
package com.obnotro.pure.notifi.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obnotro.pure.model.NotificationInfo;

public class GPStoreIntentImpl extends BaseIntentImpl implements IntentAPI {
    private NotificationInfo.Custom custom;

    public GPStoreIntentImpl(Context context, NotificationInfo.Custom custom, int notifiId) {
        super(context);
        this.custom = custom;
        setNotifiId(notifiId);
    }

    @Override
    public Intent getIntent() {
        // Any result other than SUCCESS, such as services being missing or outdated, takes the
        // main-screen path.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext) ==
                ConnectionResult.SUCCESS) {
            return getGPIntent();
        } else {
            return getMainIntent();
        }
    }

    private Intent getGPIntent() {
        String sb = "market://details?id=" +
                mContext.getPackageName();
        String url = custom != null ? custom.url : null;
        Intent intent = getIntent(Uri.parse(!TextUtils.isEmpty(url) ? url : sb));
        // The flag is set here because the URI overload of getIntent adds none.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Restricting the package means only the Play Store app can handle the link.
        intent.setPackage("com.android.vending");
        return intent;
    }
}
