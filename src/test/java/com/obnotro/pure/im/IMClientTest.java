/*
 * Drives the shared TCPClient and IMClient singletons against the IM server from ServerTest. The
 * test reads what that server received for each uid through imReceived, as strings such as "1003"
 * or "1005:id:type", and it collects EventBus events in thread-safe fields. The tests cover
 * heartbeats, a refused session, a pushed chat message that is acknowledged, a second device's
 * handshake that forces the offline dialog, and reconnection after a dropped link. handshake
 * writes one raw frame on a plain Socket to act as that second device.
 */
package com.obnotro.pure.im;

import static com.obnotro.pure.Accounts.await;
import static com.obnotro.pure.Accounts.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obnotro.pure.Calls;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.api.ApiRepository;
import com.obnotro.pure.core.App;
import com.obnotro.pure.core.AppInfo;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.core.UserManager;
import com.obnotro.pure.event.ConnectIMSuccessEvent;
import com.obnotro.pure.event.ReceiveMsgEvent;
import com.obnotro.pure.imlib.base.IMSConfig;
import com.obnotro.pure.imlib.client.TCPClient;
import com.obnotro.pure.imlib.protobuf.MessageProtobuf;
import com.obnotro.pure.model.LoginInfo;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.model.SendTextBean;
import com.obnotro.pure.mvvm.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;

/**
 * The IM connection through IMClient and TCPClient against the stand-in IM server. TCPClient is a
 * process-wide singleton: each test logs in a new user, connects, and closes at the end.
 */
public class IMClientTest extends ServerTest {
    /**
     * The cast exposes isActive and isClosed; this is the same client object in every test.
     */
    private final TCPClient client = (TCPClient) TCPClient.getInstance();
    /**
     * EventBus may deliver on another thread while the test polls, hence a concurrent list.
     */
    private final List<ReceiveMsgEvent> messages = new CopyOnWriteArrayList<>();
    private final AtomicBoolean connected = new AtomicBoolean();

    @Subscribe
    public void onReceiveMsg(ReceiveMsgEvent event) {
        messages.add(event);
    }

    @Subscribe
    public void onConnected(ConnectIMSuccessEvent event) {
        connected.set(true);
    }

    /**
     * Tests compare this count with an earlier snapshot rather than with a fixed number, because
     * the client also sends heartbeats on its own.
     */
    private long heartbeats(String uid) {
        return servers.imReceived(uid).stream().filter("1003"::equals).count();
    }

    /** Logs in and connects; done once the server accepted the handshake and got the first heartbeat. */
    private String connect() throws Exception {
        String uid = Calls.loginOnline(servers).uid;
        // A first heartbeat only follows an accepted handshake, so it marks the connection as
        // usable.
        waitFor(() -> heartbeats(uid) > 0);
        return uid;
    }

    @Test
    public void acceptedTokenConnectsAndHeartbeatsFlow() throws Exception {
        String uid = connect();
        assertTrue(client.isActive());

        long before = heartbeats(uid);
        IMClient.getInstance().sendHeartBeat();
        waitFor(() -> heartbeats(uid) > before);
    }

    @Test
    public void refusedTokenClosesTheClient() throws Exception {
        String uid = login().uid;
        // A session the server does not know, set after login so that the IM handshake sends it
        // and is refused.
        UserInfo.INSTANCE.setSession("0123456789abcdef0123456789abcdef");
        // Registered before init so that the ConnectIMSuccessEvent from the first attempt is not
        // missed.
        EventBus.getDefault().register(this);
        IMClient.getInstance().init(App.instance);
        IMClient.getInstance().setAppStatus(IMSConfig.APP_STATUS_FOREGROUND); // as in Calls.loginOnline

        // Both conditions are needed: the connect attempt was reported, and the client then closed
        // after the refusal.
        waitFor(() -> connected.get() && client.isClosed());
        assertFalse(client.isActive());
        assertFalse(servers.isImOnline(uid));
    }

    @Test
    public void pushedChatMessageIsPostedAndAcked() throws Exception {
        String uid = connect();
        // Registered only after connect, so messages holds just what arrives from this point on.
        EventBus.getDefault().register(this);
        // A first message to a host makes the host greet back, pushed as 1008
        SendTextBean hi = new SendTextBean();
        hi.aid = "h1001";
        hi.msgBody = "Hello";
        hi.msgType = 1;
        hi.timestamp = System.currentTimeMillis() / 1000;
        await(ApiRepository.INSTANCE.sendTextMsg(hi));

        waitFor(() -> !messages.isEmpty());
        assertEquals(1, messages.size());
        assertEquals("h1001", messages.get(0).message.aid);
        assertEquals("Hi! Nice to meet you.", messages.get(0).message.msg);
        // The ack the server should log is "1005:<msgId>:1008", which is type 1005 acknowledging
        // this pushed message of type 1008.
        int msgId = messages.get(0).message.getHeader().getMsgId();
        waitFor(() -> servers.imReceived(uid).contains("1005:" + msgId + ":1008"));
    }

    @Test
    public void kickOutEndsInTheForcedOfflineDialog() throws Exception {
        LoginResponse login = login();
        // setup() runs the activity through create, start and resume; the activity itself logs in
        // to IM.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // it logs in to IM
        waitFor(() -> servers.isImOnline(login.uid) && heartbeats(login.uid) > 0);

        // try-with-resources closes the second device's socket after the assertions.
        try (Socket otherDevice = new Socket("127.0.0.1", servers.getImPort())) {
            handshake(otherDevice, login.uid, login.session);
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(client.isClosed());
            // The user stays logged in until the dialog's button is pressed.
            assertTrue(UserManager.INSTANCE.isLogin());

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals(main.getString(R.string.forced_offline),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work posted by the click, which logs out and finishes the activity, before
            // those are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(UserManager.INSTANCE.isLogin());
            assertTrue(main.isFinishing());
        }
    }

    @Test
    public void lostConnectionConnectsAgain() throws Exception {
        String uid = connect();
        long before = heartbeats(uid);

        assertTrue(servers.dropIm(uid));
        // A reconnect shows as a new heartbeat together with the server seeing the uid online
        // again.
        waitFor(() -> heartbeats(uid) > before && servers.isImOnline(uid));
        assertTrue(client.isActive());
    }

    /** The same user's handshake from another device: 1001 in the IM frame, answered by 1002. */
    private static void handshake(Socket socket, String uid, String session) throws Exception {
        byte[] body = MessageProtobuf.HandShake.newBuilder().setUid(uid).setSession(session).build().toByteArray();
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        // The length counts its own 2 bytes, the 11-byte header and the body: a 20-byte body gives
        // 33.
        out.writeShort(13 + body.length);
        out.writeByte(11);
        // Message id, then the 1001 type, then a timestamp in seconds cut to an int.
        out.writeInt(1);
        out.writeShort(1001);
        out.writeInt((int) (System.currentTimeMillis() / 1000));
        // The handshake body is written as plain protobuf bytes, without the session mask.
        out.write(body);
        out.flush();
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // The length read includes its own 2 bytes, so subtracting 2 leaves the header plus the
        // body.
        byte[] answer = new byte[in.readUnsignedShort() - 2];
        in.readFully(answer);
        // Header bytes 1 to 4 hold the id, so the big-endian type sits in bytes 5 and 6.
        assertEquals(1002, ((answer[5] & 0xff) << 8) | (answer[6] & 0xff));
    }
}
