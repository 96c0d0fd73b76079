package com.obnotro.pure.notifi.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.Calls;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.core.App;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.core.UserManager;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.mvp.video.waiting.CallingWaitActivity;
import com.obnotro.pure.mvvm.main.MainActivity;
import com.obnotro.pure.mvvm.msg.chat.ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.UUID;

/**
 * Pushes handed to the app's FirebaseMessagingService (the stand-in delivers the extras of the
 * started intent as the RemoteMessage's data: "t" the push type, "custom" its JSON).
 */
public class FcmServiceTest extends ServerTest {
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.closeAll();
    }

    /** A chat push (t 1002) shows a notification; its tap opens the chat with the sender. */
    @Test
    public void chatPushNotificationOpensTheChat() throws Exception {
        Calls.login();
        deliver("1002", "{\"aid\":\"h1001\",\"name\":\"Aria\",\"title\":\"Aria\",\"body\":\"Are you there?\"}");

        NotificationManager notifications = (NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Aria", shadowOf(shown).getContentTitle().toString());
        assertEquals("Are you there?", shadowOf(shown).getContentText().toString());

        shown.contentIntent.send();
        ChatActivity chat = screens.next(ChatActivity.class);
        assertEquals("Aria", ((TextView) chat.findViewById(R.id.txt_toolbar_title)).getText().toString());
        assertEquals("h1001", UserManager.INSTANCE.getCurrentChatAid());
        // opening the chat clears its notification
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** A call push (t 1003) for a call made to the user opens the ringing screen as callee. */
    @Test
    public void callPushOpensTheIncomingCall() throws Exception {
        LoginResponse me = Calls.login();
        JsonObject caller = Accounts.get("/user/login", "", "deviceId", UUID.randomUUID().toString());
        JsonObject call = Accounts.get("/chat/request", caller.get("session").getAsString(),
                "aid", me.uid, "call_type", "0", "from_type", "1");
        JsonObject custom = new JsonObject();
        custom.addProperty("cid", call.get("cid").getAsString());
        custom.addProperty("callType", 0);
        custom.addProperty("vid", caller.get("uid").getAsString());
        custom.addProperty("aid", caller.get("uid").getAsString());
        custom.addProperty("name", caller.get("name").getAsString());
        deliver("1003", custom.toString());

        CallingWaitActivity ringing = screens.next(CallingWaitActivity.class);
        TextView name = ringing.findViewById(R.id.txt_name);
        waitFor(() -> caller.get("name").getAsString().contentEquals(name.getText()));
        assertEquals(View.VISIBLE, ringing.findViewById(R.id.btn_agree).getVisibility());
    }

    /**
     * A token that comes while logged out is kept and sent when a logged-in session starts the main
     * screen; a new one while logged in is sent at once.
     */
    @Test
    public void pushTokenReachesTheServer() throws Exception {
        newToken("token-1");
        waitFor(() -> "token-1".equals(UserInfo.INSTANCE.getPushToken()));
        LoginResponse me = Accounts.login();
        assertNull(servers.pushToken(me.uid));
        screens.open(MainActivity.class, new Intent(App.instance, MainActivity.class));
        waitFor(() -> "token-1".equals(servers.pushToken(me.uid)));

        newToken("token-2");
        waitFor(() -> "token-2".equals(servers.pushToken(me.uid)));
    }

    private static void newToken(String token) {
        Intent refresh = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token);
        Robolectric.buildService(FcmService.class, refresh).create().startCommand(0, 1);
    }

    /** FCM starts the service with the message; the service handles it off the main thread. */
    private static void deliver(String type, String custom) {
        Intent message = new Intent(App.instance, FcmService.class)
                .putExtra("from", "fcm").putExtra("t", type).putExtra("custom", custom);
        Robolectric.buildService(FcmService.class, message).create().startCommand(0, 1);
    }
}
