/*
 * Stand-in for Firebase Cloud Messaging's message (an outside service): made from the extras of
 * a delivered message. "from", "google.to", "google.message_id" and "message_type" give the
 * envelope; "gcm.n.title", "gcm.n.body" and "gcm.n.icon" the notification, present when any of
 * them is; every other string extra not starting with "google." or "gcm." is the data map.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle mExtras;
    private final Map<String, String> mData = new HashMap<>();
    private final Notification mNotification;

    public RemoteMessage(Bundle extras) {
        mExtras = extras;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type")) {
                mData.put(key, (String) value);
            }
        }
        mNotification = extras.containsKey("gcm.n.title") || extras.containsKey("gcm.n.body")
                || extras.containsKey("gcm.n.icon") ? new Notification(extras) : null;
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;
        private final String mIcon;

        Notification(Bundle extras) {
            mTitle = extras.getString("gcm.n.title");
            mBody = extras.getString("gcm.n.body");
            mIcon = extras.getString("gcm.n.icon");
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }

        public String getIcon() {
            return mIcon;
        }
    }

    public String getFrom() {
        return mExtras.getString("from");
    }

    public String getTo() {
        return mExtras.getString("google.to");
    }

    public String getMessageId() {
        return mExtras.getString("google.message_id");
    }

    public String getMessageType() {
        return mExtras.getString("message_type");
    }

    public Map<String, String> getData() {
        return mData;
    }

    public Notification getNotification() {
        return mNotification;
    }
}
