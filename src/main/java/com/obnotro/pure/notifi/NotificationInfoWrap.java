/*
 * Pairs a NotificationInfo with its Context and derives what NotificationControl needs: the
 * numeric id parsed from t, the tag and blacklist key from custom.aid, the display texts and the
 * tap intent. getId and getIntent read t on every call, so changing info.t later changes the
 * routing.
 */
package com.obnotro.pure.notifi;

import android.content.Context;

import com.obnotro.pure.model.NotificationInfo;
import com.obnotro.pure.notifi.intent.ChatIntentImplImpl;
import com.obnotro.pure.notifi.intent.IntentAPI;
import com.obnotro.pure.notifi.intent.MainIntentImpl;
import com.obnotro.pure.notifi.intent.SettingIntentImplImpl;
import com.obnotro.pure.notifi.intent.WallIntentImplImpl;

public class NotificationInfoWrap {

    private NotificationInfo info;
    private Context context;

    public NotificationInfoWrap(Context context, NotificationInfo info) {
        this.context = context;
        this.info = info;
    }

    /**
     * Returns null when custom is missing, which makes NotificationControl post and cancel without
     * a tag.
     */
    public String tag() {
        if (info.custom == null) {
            return null;
        }
        getId();

        return info.custom.aid;
    }

    public String aid() {
        if (info.custom == null) return null;
        return info.custom.aid;
    }

    public String title() {
        return info.title;
    }

    public String body() {
        return info.body;
    }

    public String icon() {
        return info.icon;
    }

    /**
     * Non-numeric or null t yields -1, so "abc" gives -1 and "1002" gives 1002.
     */
    public int getId() {
        try {
            return Integer.valueOf(info.t);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * MISSED_CALLS_ID falls through to the chat intent. Unknown ids, including -1, get
     * MainIntentImpl with 0 as its second argument.
     */
    public IntentAPI getIntent() {
        int id = getId();

        switch (id) {
            case NotificationID.MISSED_CALLS_ID:

            case NotificationID.CHAT_GIFT_ID:
            case NotificationID.CHAT_ID:
            case NotificationID.FOLLOW_ID:
                return new ChatIntentImplImpl(context, info, getId());

            case NotificationID.GOLD_CHANGE_ID:
            case NotificationID.GOLD_REWARD_ID:
                return new WallIntentImplImpl(context, getId());

            case NotificationID.DO_NOT_DISTURB_ID:
                return new SettingIntentImplImpl(context, getId());

            default:

                return new MainIntentImpl(context, 0, getId());
        }

    }

    public NotificationInfo getInfo() {
        return info;
    }

    public Context getContext() {
        return context;
    }

    public boolean vibrator() {
        return true;
    }

}
