/*
 * Handles Firebase Cloud Messaging callbacks. An incoming message is dropped unless a user is
 * logged in; otherwise it is logged, handed to the notification control for parsing and counted.
 * Each new push token is stored locally and uploaded only while logged in. The other callbacks
 * only log or call the superclass.
 */
package com.obnotro.pure.notifi.services;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.api.ApiRepository;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.core.UserManager;
import com.obnotro.pure.notifi.NotificationControl;
import com.obnotro.pure.statistical.Count;

public class FcmService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        L.d("onMessageReceived");

        if (remoteMessage == null) {
            return;
        }
        // Messages that arrive while logged out are discarded before logging, parsing or counting.
        if (!UserManager.INSTANCE.isLogin()) {
            return;
        }
        L.d("From: " + remoteMessage.getFrom() + "\nTo: " + remoteMessage.getTo() + "\nMessageId: "
                + remoteMessage.getMessageId() + "\nMessageype: " + remoteMessage.getMessageType() + "\nData: "
                + remoteMessage.getData().toString());

        if (remoteMessage.getNotification() != null) {
            L.d("Icon : " + remoteMessage.getNotification().getIcon() + "\nTitle: " + remoteMessage.getNotification().getTitle() + "\nBody : " + remoteMessage.getNotification().getBody());
        }

        NotificationControl.parseMessage(this, remoteMessage);

        Count.getInstance().onEvent("fcm_receive_push");
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        L.e("refreshToken");
        // The token is stored whether or not a user is logged in, but it is uploaded here only
        // when one is.
        UserInfo.INSTANCE.setPushToken(token);
        if (UserManager.INSTANCE.isLogin()) {
            // The upload result is ignored on success; only a failure is logged.
            ApiRepository.INSTANCE.uploadPushToken(token).subscribe(r -> { }, e -> L.e("push", e));
        }
        // The token event is recorded for every refresh, logged in or not.
        Count.getInstance().onEvent("get_fcm_token_success");
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        L.d("onMessageReceived");
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
        L.d("onMessageReceived");
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
