package com.obnotro.pure;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.obnotro.pure.api.ApiRepository;
import com.obnotro.pure.config.Constants;
import com.obnotro.pure.core.App;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.core.UserManager;
import com.obnotro.pure.im.IMClient;
import com.obnotro.pure.imlib.base.IMSConfig;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.model.response.GlobalConfigResponse;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import stubserver.StubServers;

/**
 * Test-side help for the call, match and push tests: a new user on a new device, logged in as the
 * login screen does (Accounts.login), with camera and microphone granted and connected to the IM
 * server as the main screen connects (IMClient.init); and the balance the API server keeps.
 */
public final class Calls {
    private Calls() {
    }

    /** A new device's user (not connected to the IM server). */
    public static LoginResponse login() throws Exception {
        // a new device keeps nothing of an earlier user (last handled call, flags)
        UserInfo.INSTANCE.clear();
        // and, as a new process, is online rather than in a call an earlier test left open
        UserManager.INSTANCE.setUserStatus(UserManager.STATUS_ONLINE);
        LoginResponse me = Accounts.login();
        UserInfo.INSTANCE.setHeadUrl(me.head == null ? "" : me.head);
        // the call costs the splash keeps from the server's configuration (a new user pays the VIP price)
        GlobalConfigResponse config = Accounts.await(ApiRepository.INSTANCE.getGlobalConfig());
        Constants.VIP_VIDEO_CALL_COST = config.videoCallCostVip;
        Constants.VIP_VOICE_CALL_COST = config.voiceCallCostVip;
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return me;
    }

    /** A new device's user, online on the IM server. */
    public static LoginResponse loginOnline(StubServers servers) throws Exception {
        LoginResponse me = login();
        IMClient.getInstance().logout();
        IMClient.getInstance().init(App.instance);
        // The IM client outlives each test's app, and an earlier test may have left it in the
        // background, where it declines to connect; a started app is in the foreground.
        IMClient.getInstance().setAppStatus(IMSConfig.APP_STATUS_FOREGROUND);
        waitOnline(servers, me.uid);
        return me;
    }

    /** Waits until the IM server has taken the user's handshake (pushes reach the user from then on). */
    public static void waitOnline(StubServers servers, String uid) throws InterruptedException {
        ServerTest.waitFor(() -> isOnline(servers, uid));
    }

    /** The coins the API server holds for the session's user. */
    public static int gold(String session) {
        try {
            return Accounts.get("/user/me/info", session).get("gold").getAsInt();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isOnline(StubServers servers, String uid) {
        try {
            Field im = StubServers.class.getDeclaredField("im");
            im.setAccessible(true);
            Object server = im.get(servers);
            Method isOnline = server.getClass().getDeclaredMethod("isOnline", String.class);
            isOnline.setAccessible(true);
            return (Boolean) isOnline.invoke(server, uid);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
