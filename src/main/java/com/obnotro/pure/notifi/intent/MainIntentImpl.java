/*
 * Opens the main screen at a stored position. Position 0 gives the plain main intent; any other
 * value adds a position extra.
 */
package com.obnotro.pure.notifi.intent;

import android.content.Context;
import android.content.Intent;

public class MainIntentImpl extends BaseIntentImpl implements IntentAPI {
    private int position;

    public MainIntentImpl(Context context, int position, int notifiId) {
        super(context);
        this.position = position;
        setNotifiId(notifiId);
    }

    @Override
    public Intent getIntent() {
        return getMainIntent(position);
    }
}
