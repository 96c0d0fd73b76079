/*
 * Shared intent construction for notification taps. Each intent built here carries the stored
 * notification id as the notifiId extra, read when the intent is built, so setNotifiId must run
 * first.
 */
package com.obnotro.pure.notifi.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.obnotro.pure.mvvm.main.MainActivity;

public class BaseIntentImpl {
    protected int notifiId;
    protected Context mContext;

    public BaseIntentImpl(Context mContext) {
        this.mContext = mContext;
    }

    public Intent getMainIntent() {
        return getMainIntent(0);
    }

    /**
     * A non-zero position adds a position extra, while zero gives the plain main intent. setFlags
     * leaves only the new-task flag, the same flag getIntent already added.
     */
    public Intent getMainIntent(int position) {
        Intent intent = getIntent(mContext, MainActivity.class);
        if (position != 0) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 设置一个新的任务
            intent.putExtra("position", position);
        }
        return intent;
    }

    public Intent getIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notifiId", getNotifiId());
        return intent;
    }

    /**
     * Unlike the class-based overload, this one adds no new-task flag, so callers set it
     * themselves.
     */
    public Intent getIntent(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("notifiId", getNotifiId());
        return intent;
    }

    public int getNotifiId() {
        return notifiId;
    }

    public BaseIntentImpl setNotifiId(int notifiId) {
        this.notifiId = notifiId;
        return this;
    }
}
