package com.obnotro.pure.mvp.video.waiting;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.Calls;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.core.App;
import com.obnotro.pure.core.UserManager;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.model.VideoChatMsg;
import com.obnotro.pure.mvp.video.call.agora.AgoraVideoChatActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

/**
 * The wait screen: as callee when another user's call arrives over IM (1014 →
 * VideoChatRequestHandler), and as caller when the server refuses the call for lack of coins.
 */
public class CallingWaitActivityTest extends ServerTest {
    private final Screens screens = new Screens();

    @After
    public void endCalls() {
        screens.closeAll();
    }

    /**
     * Answering the ringing screen opens the call with the caller, which starts, is billed to the
     * user (a host's call) at the user's price and is answered in the call history.
     */
    @Test
    public void incomingCallAcceptedOpensTheCall() throws Exception {
        LoginResponse me = Calls.loginOnline(servers);
        JsonObject caller = callMe(me);
        CallingWaitActivity ringing = ringing(caller);

        ringing.findViewById(R.id.btn_agree).performClick();
        AgoraVideoChatActivity call = screens.next(AgoraVideoChatActivity.class);
        assertTrue(ringing.isFinishing());
        TextView time = call.findViewById(R.id.txt_time);
        waitFor(() -> time.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals(caller.get("name").getAsString(),
                ((TextView) call.findViewById(R.id.txt_live_name)).getText().toString());
        int price = UserManager.INSTANCE.getVideoCallPrice(false);
        waitFor(() -> Calls.gold(me.session) == me.gold - price);
        TextView left = call.findViewById(R.id.txt_coin);
        waitFor(() -> call.getString(R.string.left_diamonds_min, me.gold - price, price).contentEquals(left.getText()));
        assertEquals(caller.get("gold").getAsInt(), Calls.gold(caller.get("session").getAsString()));
        JsonObject record = Accounts.get("/chat/history", me.session).getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(2, record.get("status").getAsInt());
    }

    /** Refusing closes the ringing screen; no call opens. */
    @Test
    public void incomingCallRefusedClosesTheScreen() throws Exception {
        LoginResponse me = Calls.loginOnline(servers);
        CallingWaitActivity ringing = ringing(callMe(me));

        ringing.findViewById(R.id.btn_refuse).performClick();
        assertTrue(ringing.isFinishing());
        screens.closeFinished();
        assertNull(Screens.started(AgoraVideoChatActivity.class));
    }

    /**
     * The coins went elsewhere (the server keeps 0, the app still shows the login's 200): the
     * server refuses the call (code 1) and the wait screen stays behind the recharge dialog.
     */
    @Test
    public void tooFewCoinsOpenTheRechargeDialog() throws Exception {
        LoginResponse me = Calls.loginOnline(servers);
        JsonObject crown = new JsonObject();
        crown.addProperty("rid", 3);
        crown.addProperty("aid", "h1003");
        crown.addProperty("gnum", 1);
        Accounts.post("/gift/send", me.session, crown);
        assertEquals(0, Calls.gold(me.session));

        VideoChatMsg msg = new VideoChatMsg();
        msg.isSelfCaller = true;
        msg.aid = "h1003";
        msg.type = 0;
        msg.name = "Chloe";
        msg.timestamp = System.currentTimeMillis();
        CallingWaitActivity.startActivity(App.instance, msg, false);
        CallingWaitActivity wait = screens.next(CallingWaitActivity.class);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertEquals(wait.getString(R.string.recharge_dialog_video_desc),
                ((TextView) recharge.findViewById(R.id.tv_desc)).getText().toString());
        assertFalse(wait.isFinishing());
    }

    /** Another user, through the API server, calls the logged-in user as a host calls a user. */
    private static JsonObject callMe(LoginResponse me) throws Exception {
        JsonObject caller = Accounts.get("/user/login", "", "deviceId", UUID.randomUUID().toString());
        Accounts.get("/chat/request", caller.get("session").getAsString(),
                "aid", me.uid, "call_type", "0", "from_type", "2");
        return caller;
    }

    /** The callee's wait screen, opened by the IM push, showing the caller and the answer button. */
    private CallingWaitActivity ringing(JsonObject caller) throws InterruptedException {
        CallingWaitActivity ringing = screens.next(CallingWaitActivity.class);
        TextView name = ringing.findViewById(R.id.txt_name);
        waitFor(() -> caller.get("name").getAsString().contentEquals(name.getText()));
        assertEquals(View.VISIBLE, ringing.findViewById(R.id.btn_agree).getVisibility());
        pastClickInterval();
        return ringing;
    }
}
