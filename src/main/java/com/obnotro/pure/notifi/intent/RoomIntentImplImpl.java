/*
 * Builds the tap intent for room notifications. It opens the main screen with a roomId extra from
 * the custom payload, or the plain main intent when there is no payload.
 */
package com.obnotro.pure.notifi.intent;

import android.content.Context;
import android.content.Intent;

import com.obnotro.pure.model.NotificationInfo;
import com.obnotro.pure.mvvm.main.MainActivity;

public class RoomIntentImplImpl extends BaseIntentImpl implements IntentAPI {
    private final String TAG = RoomIntentImplImpl.class.getName();

    private NotificationInfo.Custom custom;

    public RoomIntentImplImpl(Context context, NotificationInfo.Custom custom, int notifiId) {
        super(context);
        this.custom = custom;
        setNotifiId(notifiId);
    }

    @Override
    public Intent getIntent() {
        if (custom == null) {
            return getMainIntent();
        }
        Intent intent = getIntent(mContext, MainActivity.class);
        // setFlags leaves only the new-task flag, the same flag getIntent already added, so the
        // result does not change.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("roomId", custom.roomId);
        return intent;
    }
}
