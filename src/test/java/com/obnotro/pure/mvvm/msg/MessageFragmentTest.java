/*
 * Tests the Messages tab of the main screen against the test servers. A chat sent to a host and a
 * text posted by a second account produce conversation rows. Their unread badges, and the tab's
 * own badge, are read from QBadgeView siblings of the views. The single test runs in a fixed
 * order: send, receive, open to clear unread, long-press to pin, delete in edit mode, then open
 * the notifications and official screens. Each step waits on the screen and checks the server's
 * /msg endpoints.
 */
package com.obnotro.pure.mvvm.msg;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static com.obnotro.pure.Accounts.row;
import static com.obnotro.pure.Accounts.withText;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.Calls;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.aop.login.LoginManager;
import com.obnotro.pure.core.App;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.mvvm.main.MainActivity;
import com.obnotro.pure.mvvm.msg.chat.ChatActivity;
import com.obnotro.pure.mvvm.msg.notifications.SystemNotificationsActivity;
import com.obnotro.pure.mvvm.official.OfficialActivity;

import org.junit.After;
import org.junit.Test;

import java.util.UUID;

import q.rorbin.badgeview.QBadgeView;

public class MessageFragmentTest extends ServerTest {
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.closeAll();
    }

    /** What the badge over this view shows: null for none. */
    private static String badge(View target) {
        ViewGroup container = (ViewGroup) target.getParent();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof QBadgeView) return ((QBadgeView) container.getChildAt(i)).getBadgeText();
        }
        return null;
    }

    /**
     * Returns "none" when no row has that name, which differs from null (the row exists without a
     * badge). So a wait for "1" or for null cannot pass while the row is still missing.
     */
    private static String rowBadge(ViewGroup list, String name) {
        View row = row(list, name);
        return row == null ? "none" : badge(row.findViewById(R.id.frame_msg_item_unread));
    }

    /**
     * Gives the first page of the user's conversations as the server holds them, to compare with
     * what the screen shows.
     */
    private static JsonArray conversations(LoginResponse me) {
        return Accounts.get("/msg/conversations", me.session, "page", "1", "query", "1").getAsJsonArray("list");
    }

    /**
     * Finishing the screen and closing finished ones returns to the main screen; the click
     * interval is spent before the next tap.
     */
    private void back(Activity screen) {
        screen.finish();
        screens.closeFinished();
        pastClickInterval();
    }

    /**
     * After a chat with a host the Messages tab lists her with the last message; replies pushed
     * over IM raise the row's and the tab's unread, opening the chat clears them on the server
     * too; a long press pins her above a newer conversation, which edit mode then deletes; the
     * notifications and official entries open their screens.
     */
    @Test
    public void conversationsWithUnreadPinAndDelete() throws Exception {
        LoginResponse me = Calls.login();
        MainActivity main = screens.open(MainActivity.class, new Intent(App.instance, MainActivity.class));
        // Waits until the servers see this uid online, so later IM pushes can reach the app.
        Calls.waitOnline(servers, me.uid);
        pastClickInterval();
        LoginManager.getInstance().textChat(main, "h1001", "Aria", "", false); // as from her page
        ChatActivity chat = screens.next(ChatActivity.class);
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("Hello Aria");
        chat.findViewById(R.id.txt_chat_send).performClick();
        // Leaves the chat only once the server has recorded the conversation.
        waitFor(() -> conversations(me).size() == 1);
        back(chat);

        TabLayout tabs = main.findViewById(R.id.main_tabs);
        // Tab index 3 is the Messages tab. Its badge sits beside the custom view's text1, so that
        // view is what badge reads.
        View tabText = tabs.getTabAt(3).getCustomView().findViewById(android.R.id.text1);
        tabs.getTabAt(3).view.performClick();
        View page = null;
        // The Messages page is found by type among the main screen's fragments. If several
        // matched, the last one would win.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageFragment) page = f.getView();
        }
        ViewGroup list = page.findViewById(R.id.recycler_view);
        // Aria's greeting comes over IM
        waitFor(() -> row(list, "Aria") != null && withText(row(list, "Aria"), "Hi! Nice to meet you.") != null
                && "1".equals(rowBadge(list, "Aria")) && "1".equals(badge(tabText)));
        assertEquals("2", badge(page.findViewById(R.id.tv_msg_notifications)));

        // A second account, on a fresh random device id, sends a msg_type 1 text. Its newer
        // conversation is expected at child 0 with one unread, and the tab total rises from 1 to
        // 2.
        JsonObject other = Accounts.get("/user/login", "", "deviceId", UUID.randomUUID().toString());
        String otherName = other.get("name").getAsString();
        JsonObject body = new JsonObject();
        body.addProperty("aid", me.uid);
        body.addProperty("msg_type", 1);
        body.addProperty("msg_body", "Are you there?");
        Accounts.post("/msg/send", other.get("session").getAsString(), body);
        waitFor(() -> withText(list.getChildAt(0), "Are you there?") != null
                && "1".equals(rowBadge(list, otherName)) && "2".equals(badge(tabText)));

        row(list, "Aria").performClick();
        back(screens.next(ChatActivity.class));
        // Opening and leaving Aria's chat removes her row badge. The tab then counts only the
        // other account's one unread, and the server's /msg/unread must agree at 1.
        waitFor(() -> rowBadge(list, "Aria") == null && "1".equals(badge(tabText)));
        assertEquals(1, Accounts.get("/msg/unread", me.session).get("unread").getAsInt());

        row(list, "Aria").performLongClick();
        // The long press pins Aria: she moves to the top above the newer conversation, and the
        // server's first conversation has is_top 1.
        waitFor(() -> withText(list.getChildAt(0), "Aria") != null);
        assertEquals(1, conversations(me).get(0).getAsJsonObject().get("is_top").getAsInt());

        page.findViewById(R.id.tv_msg_edit).performClick();
        waitFor(() -> row(list, otherName) != null
                && row(list, otherName).findViewById(R.id.edit_check).getVisibility() == View.VISIBLE);
        // In edit mode every row shows a check. Ticking only the other account's row before delete
        // leaves one conversation on the server and no tab badge, and the delete button hides
        // again.
        row(list, otherName).findViewById(R.id.edit_check).performClick();
        pastClickInterval();
        page.findViewById(R.id.tv_msg_delete).performClick();
        waitFor(() -> row(list, otherName) == null && badge(tabText) == null);
        assertEquals(1, conversations(me).size());
        assertEquals(View.GONE, page.findViewById(R.id.tv_msg_delete).getVisibility());

        pastClickInterval();
        page.findViewById(R.id.tv_msg_notifications).performClick();
        SystemNotificationsActivity notices = screens.next(SystemNotificationsActivity.class);
        waitFor(() -> withText(notices.findViewById(R.id.recyclerview), notices.getString(R.string.get_rank_reward)) != null);
        back(notices);
        View notifications = page.findViewById(R.id.tv_msg_notifications);
        // Leaving the notifications screen clears that entry's badge.
        waitFor(() -> badge(notifications) == null);
        pastClickInterval();
        page.findViewById(R.id.tv_msg_official).performClick();
        OfficialActivity official = screens.next(OfficialActivity.class);
        waitFor(() -> withText(official.findViewById(R.id.recyclerview), "Welcome to Pure") != null);
    }
}
