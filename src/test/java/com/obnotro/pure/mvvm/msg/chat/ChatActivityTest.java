package com.obnotro.pure.mvvm.msg.chat;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.Calls;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.im.IMClient;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.utils.AppLanguageUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** The one-to-one chat: text out and back from the history, IM pushes, pictures, translation. */
public class ChatActivityTest extends ServerTest {
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.closeAll();
        IMClient.getInstance().logout();
    }

    /** Opens the chat from a screen as the app does (ChatActivity.startActivity) and waits for its history. */
    private ChatActivity openChat(String aid, String name) throws Exception {
        Activity from = screens.open(Activity.class, new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        ChatActivity.startActivity(from, aid, name, "", null, false);
        ChatActivity chat = screens.next(ChatActivity.class);
        waitFor(() -> chat.getMViewModel().getChatHistoryLiveData().getValue() != null
                && chat.getMViewModel().getChatHistoryLiveData().getValue().isSuccess());
        pastClickInterval();
        return chat;
    }

    private static ViewGroup list(ChatActivity chat) {
        return chat.findViewById(R.id.recycler_chat);
    }

    /** The messages the server keeps between the session's user and aid, oldest first. */
    private static JsonArray history(String session, String aid) {
        return Accounts.get("/msg/histories", session, "page", "1", "aid", aid, "query", "1").getAsJsonArray("list");
    }

    /** Another user, on another device, known only to the server: {uid, name, session}. */
    private static JsonObject otherUser() {
        return Accounts.get("/user/login", "", "deviceId", UUID.randomUUID().toString());
    }

    private static void write(JsonObject from, String to, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("aid", to);
        body.addProperty("msg_type", 1);
        body.addProperty("msg_body", text);
        Accounts.post("/msg/send", from.get("session").getAsString(), body);
    }

    /** A sent row has settled when neither its progress nor its resend button shows. */
    private static boolean sent(View row) {
        return row != null && row.findViewById(R.id.pgb_chat_item).getVisibility() != View.VISIBLE
                && row.findViewById(R.id.chat_item_resend).getVisibility() != View.VISIBLE;
    }

    /** A text typed and sent is kept by the server and shows again when the chat is reopened. */
    @Test
    public void aSentTextIsInTheHistory() throws Exception {
        LoginResponse me = Accounts.login();
        ChatActivity chat = openChat("h1002", "Bella");
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("Hello Bella");
        chat.findViewById(R.id.txt_chat_send).performClick();
        assertEquals("", ((EditText) chat.findViewById(R.id.et_chat_input)).getText().toString());
        waitFor(() -> sent(Accounts.row(list(chat), "Hello Bella")));

        JsonObject stored = history(me.session, "h1002").get(0).getAsJsonObject();
        assertEquals("Hello Bella", stored.get("msg_body").getAsString());
        assertEquals(me.uid, stored.get("fromUid").getAsString());

        chat.finish();
        screens.closeFinished();
        ChatActivity again = openChat("h1002", "Bella");
        waitFor(() -> Accounts.row(list(again), "Hello Bella") != null);
    }

    /** A host's quick replies are offered in the chat; the one chosen is sent as a text and kept by the server. */
    @Test
    public void aHostSendsAQuickReply() throws Exception {
        LoginResponse host = Accounts.loginHost();
        Accounts.get("/msg/quickReply/add", host.session, "reply_type", "0", "reply_body", "Hi, nice to meet you");
        Accounts.get("/msg/quickReply/add", host.session, "reply_type", "0", "reply_body", "Call me now");
        JsonObject user = otherUser();
        ChatActivity chat = openChat(user.get("uid").getAsString(), user.get("name").getAsString());
        View quick = chat.findViewById(R.id.txt_chat_quick);
        waitFor(() -> quick.getVisibility() == View.VISIBLE);

        quick.performClick();
        ViewGroup replies = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.linear_pop_root);
        assertEquals(2, replies.getChildCount());
        assertEquals("Hi, nice to meet you", ((TextView) replies.getChildAt(0)).getText().toString());
        replies.getChildAt(1).performClick();
        waitFor(() -> sent(Accounts.row(list(chat), "Call me now")));
        JsonObject stored = history(host.session, user.get("uid").getAsString()).get(0).getAsJsonObject();
        assertEquals("Call me now", stored.get("msg_body").getAsString());
        assertEquals(1, stored.get("msg_type").getAsInt());
    }

    /** A message another user writes arrives over IM while the chat is open, and is acknowledged. */
    @Test
    public void aMessagePushedOverImShowsInTheOpenChat() throws Exception {
        LoginResponse me = Calls.loginOnline(servers);
        JsonObject other = otherUser();
        ChatActivity chat = openChat(other.get("uid").getAsString(), other.get("name").getAsString());

        write(other, me.uid, "Are you free tonight?");
        waitFor(() -> Accounts.row(list(chat), "Are you free tonight?") != null);
        waitFor(() -> servers.imReceived(me.uid).stream().anyMatch(f -> f.startsWith("1005:") && f.endsWith(":1008")));
    }

    /**
     * A picked picture is uploaded to the stand-in server, sent as an image message with the URL the
     * server serves it at, and drawn from there when the chat is opened again.
     */
    @Test
    public void aPickedPictureIsSentAndDrawnAgainWhenTheChatIsReopened() throws Exception {
        LoginResponse me = Accounts.login();
        ChatActivity chat = openChat("h1003", "Chloe");
        chat.findViewById(R.id.txt_chat_pic).performClick();
        Accounts.pick(chat, Accounts.picture(chat.getCacheDir(), "beach.png"));
        waitFor(() -> picture(chat) != null && sent(picture(chat)));

        JsonObject stored = null;
        for (JsonElement item : history(me.session, "h1003")) {
            if (item.getAsJsonObject().get("msg_type").getAsInt() == 3) stored = item.getAsJsonObject();
        }
        assertNotNull("no picture message on the server", stored);
        String url = stored.get("msg_body").getAsString();
        assertTrue(url, url.startsWith("http://" + System.getProperty("pure.server") + "/s3/purechat-media/chat/image/"
                + me.uid + "_"));

        chat.finish();
        screens.closeFinished();
        ChatActivity again = openChat("h1003", "Chloe");
        waitFor(() -> picture(again) != null && ((ImageView) picture(again).findViewById(R.id.img_chat_item_pic))
                .getDrawable() instanceof BitmapDrawable);
    }

    /** The row of the chat's list that shows a picture, or null. */
    private static View picture(ChatActivity chat) {
        for (int i = 0; i < list(chat).getChildCount(); i++) {
            View row = list(chat).getChildAt(i);
            if (row.findViewById(R.id.img_chat_item_pic) != null) return row;
        }
        return null;
    }

    /** Tapping translate under a received text asks the server and shows its translation there. */
    @Test
    public void aReceivedTextIsTranslated() throws Exception {
        LoginResponse me = Accounts.login();
        JsonObject other = otherUser();
        write(other, me.uid, "Hola amigo");
        ChatActivity chat = openChat(other.get("uid").getAsString(), other.get("name").getAsString());
        waitFor(() -> Accounts.row(list(chat), "Hola amigo") != null);
        View row = Accounts.row(list(chat), "Hola amigo");
        TextView translation = row.findViewById(R.id.translate_text);
        assertEquals(View.GONE, translation.getVisibility());

        row.findViewById(R.id.click_to_translate).performClick();
        String expected = "[" + AppLanguageUtil.getSystemLanguage() + "] Hola amigo";
        waitFor(() -> {
            View now = Accounts.row(list(chat), "Hola amigo");
            TextView shown = now == null ? null : now.findViewById(R.id.translate_text);
            return shown != null && shown.getVisibility() == View.VISIBLE && expected.contentEquals(shown.getText());
        });
        assertNotNull(Accounts.withText(list(chat), expected));
    }
}
