/*
 * Plays two devices in one process. A visitor on a random device id buys a pack with premium days,
 * opens customer service and sends two messages. The launcher then starts again on a fixed care
 * device id, which logs in as the care account. Care sees the visitor in its inbox with two
 * unread, opens the chat and answers. Because the process holds one IM connection, UserInfo is
 * briefly switched to the visitor to reconnect IM, then back to care, so the answer reaches the
 * visitor's still-open service screen.
 */
package com.obnotro.pure.mvvm.msg.customer;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static com.obnotro.pure.Accounts.row;
import static com.obnotro.pure.Accounts.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.Calls;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.core.App;
import com.obnotro.pure.core.AppInfo;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.im.IMClient;
import com.obnotro.pure.mvvm.login.LoginActivity;
import com.obnotro.pure.mvvm.main.MainActivity;
import com.obnotro.pure.mvvm.msg.chat.ChatActivity;
import com.obnotro.pure.mvvm.splash.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import q.rorbin.badgeview.QBadgeView;

/** The care account answers a user from the Messages tab. */
public class CustomerCareMessageActivityTest extends ServerTest {
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.closeAll();
    }

    /** The launcher on this device, then "Continue as visitor": the main screen. */
    private MainActivity start(String deviceId) throws Exception {
        IMClient.getInstance().logout(); // another phone: the last one's IM connection is not this one's
        // The device id decides which account "Continue as visitor" gives. The test later asserts
        // that the fixed care device id yields the name Customer Care.
        AppInfo.INSTANCE.setDeviceId(deviceId);
        AppInfo.INSTANCE.setSkipLogin(false);
        // Clearing the stored user and showing the agreement again sends the launcher through
        // LoginActivity, which the next step expects.
        UserInfo.INSTANCE.clear();
        UserInfo.INSTANCE.setShowAgreement(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        screens.open(SplashActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        LoginActivity login = screens.next(LoginActivity.class);
        pastClickInterval();
        login.findViewById(R.id.tv_login_skip).performClick();
        return screens.next(MainActivity.class);
    }

    /**
     * Sets the text of the input view, taps send, and waits out the click interval, so two writes
     * in a row are both sent.
     */
    private static void write(Activity screen, int input, int send, String text) {
        ((EditText) screen.findViewById(input)).setText(text);
        screen.findViewById(send).performClick();
        pastClickInterval();
    }

    /**
     * Returns the text of the first QBadgeView among the target's siblings, or null when it has
     * none.
     */
    private static String badge(View target) {
        ViewGroup container = (ViewGroup) target.getParent();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof QBadgeView) return ((QBadgeView) container.getChildAt(i)).getBadgeText();
        }
        return null;
    }

    private void back(Activity screen) {
        screen.finish();
        screens.closeFinished();
        pastClickInterval();
    }

    @Test
    public void careAnswersAUserFromTheMessagesTab() throws Exception {
        MainActivity main = start(UUID.randomUUID().toString());
        // The visitor's uid, session and name are kept before the second start clears UserInfo.
        // They are used later to find her inbox row and to reconnect IM as her.
        String uid = UserInfo.INSTANCE.getUid(), session = UserInfo.INSTANCE.getSession(), name = UserInfo.INSTANCE.getName();
        JsonObject topUp = new JsonObject(); // a pack with premium days: the service entry is for premium users
        topUp.addProperty("productId", "coins_1200");
        topUp.addProperty("purchaseToken", "token-" + UUID.randomUUID());
        // The purchase is verified on the server with a fresh token each run.
        Accounts.post("/payment/verify/google-pay", session, topUp);
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(4).view.performClick();
        waitFor(() -> UserInfo.INSTANCE.isPremium() && ((TextView) main.findViewById(R.id.nav_service_name)).length() > 0);
        pastClickInterval();
        main.findViewById(R.id.nav_service).performClick();
        CustomerCareActivity care = screens.next(CustomerCareActivity.class);
        // Messages are written only after care's history has loaded.
        waitFor(() -> !((SwipeRefreshLayout) care.findViewById(R.id.swipe_customer_care)).isRefreshing()); // care's history is in
        pastClickInterval();
        write(care, R.id.et_customer_care_input, R.id.txt_customer_care_send, "My coins are missing");
        write(care, R.id.et_customer_care_input, R.id.txt_customer_care_send, "I bought the 550 pack");
        // Device switching waits until the server's history for the visitor holds both messages.
        waitFor(() -> Accounts.get("/msg/histories", session, "page", "1", "query", "10").getAsJsonArray("list").size() == 2);

        MainActivity careMain = start("customer-care-device");
        assertEquals("Customer Care", UserInfo.INSTANCE.getName());
        waitFor(() -> UserInfo.INSTANCE.isCustomerCare() == 1); // the profile the main screen fetches once connected
        ((TabLayout) careMain.findViewById(R.id.main_tabs)).getTabAt(3).view.performClick();
        View entry = careMain.findViewById(R.id.tv_msg_customer);
        // The inbox entry's badge counts the visitor's two unread messages.
        waitFor(() -> entry.isShown() && "2".equals(badge(entry)));
        pastClickInterval();
        entry.performClick();
        CustomerCareMessageActivity inbox = screens.next(CustomerCareMessageActivity.class);
        ViewGroup users = Accounts.findList(inbox.getWindow().getDecorView());
        // The visitor's row must show her latest message and both unread.
        waitFor(() -> row(users, name) != null && withText(row(users, name), "I bought the 550 pack") != null
                && "2".equals(badge(row(users, name).findViewById(R.id.frame_msg_item_unread))));
        row(users, name).performClick();
        ChatActivity chat = screens.next(ChatActivity.class);
        waitFor(() -> row(chat.findViewById(R.id.recycler_chat), "My coins are missing") != null
                && row(chat.findViewById(R.id.recycler_chat), "I bought the 550 pack") != null);

        // The user's phone is still online: this process's one IM connection becomes the user's again
        String careUid = UserInfo.INSTANCE.getUid(), careSession = UserInfo.INSTANCE.getSession();
        // UserInfo must hold the visitor's uid and session when IM is re-initialised, so the new
        // connection is hers. waitOnline confirms it, and UserInfo then returns to care so the
        // chat still sends as care.
        UserInfo.INSTANCE.setUid(uid);
        UserInfo.INSTANCE.setSession(session);
        IMClient.getInstance().logout();
        IMClient.getInstance().init(App.instance);
        Calls.waitOnline(servers, uid);
        UserInfo.INSTANCE.setUid(careUid);
        UserInfo.INSTANCE.setSession(careSession);

        pastClickInterval();
        write(chat, R.id.et_chat_input, R.id.txt_chat_send, "We have added them, sorry");
        // The answer shows on the visitor's care screen, still open in screens, which shows it was
        // delivered over the reconnected IM.
        waitFor(() -> row(care.findViewById(R.id.recycler_customer_care), "We have added them, sorry") != null);
        back(chat);
        back(inbox);
        // After the chat and the inbox are closed, the entry's unread badge is gone.
        waitFor(() -> badge(entry) == null);
    }
}
