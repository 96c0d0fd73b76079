/*
 * Builds the tap intent for chat notifications. It opens the chat screen with the message data and
 * sender fields from the notification info, or the main screen when there is no info.
 */
package com.obnotro.pure.notifi.intent;

import android.content.Context;
import android.content.Intent;

import com.obnotro.pure.model.NotificationInfo;
import com.obnotro.pure.mvvm.msg.chat.ChatActivity;

public class ChatIntentImplImpl extends BaseIntentImpl implements IntentAPI {
    private final String TAG = ChatIntentImplImpl.class.getName();

    private NotificationInfo info;

    public ChatIntentImplImpl(Context context, NotificationInfo info, int notifiId) {
        super(context);
        this.info = info;
        setNotifiId(notifiId);
    }

    @Override
    public Intent getIntent() {
        // Without info there is no chat to open, so the main screen is used.
        if (info == null) {
            return getMainIntent();
        }
        Intent intent = getIntent(mContext, ChatActivity.class);
        if (info.data != null) {
            intent.putExtra("Data", info.data);
        }
        // Sender fields are added only when the custom block exists, so the chat screen may
        // receive Data without them or neither.
        if (info.custom != null) {
            intent.putExtra("aid", info.custom.aid);
            intent.putExtra("name", info.custom.name);
            intent.putExtra("head", info.custom.head);
            intent.putExtra("body", info.custom.body);
        }
        return intent;
    }
}
