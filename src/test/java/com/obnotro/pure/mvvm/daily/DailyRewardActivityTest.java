/*
 * Runs the daily reward screen against the test server and checks the buttons on its task rows. A
 * finished task's get button claims the reward on the server. An unfinished task's go button
 * instead posts a ChangeTabEvent and closes the screen without paying anything. The balance is
 * read from the server through gold before and after each click, so the checks do not depend on
 * what the screen displays. The second test registers the instance on EventBus before the screen
 * opens, and onChangeTab collects each event into tabs.
 */
package com.obnotro.pure.mvvm.daily;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.event.ChangeTabEvent;
import com.obnotro.pure.model.LoginResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class DailyRewardActivityTest extends ServerTest {

    /**
     * Reads the gold field of /user/me/info under this user's session, which gives the server's
     * own balance.
     */
    private static int gold(LoginResponse me) {
        return Accounts.get("/user/me/info", me.session).get("gold").getAsInt();
    }

    /** The finished login task pays its reward once; its row then shows it as done and takes no claim. */
    @Test
    public void claimingTheLoginTaskRaisesTheBalanceOnce() throws Exception {
        LoginResponse me = Accounts.login();
        int before = gold(me);
        DailyRewardActivity screen = Robolectric.buildActivity(DailyRewardActivity.class).setup().get();
        RecyclerView tasks = screen.findViewById(R.id.daily_task_list);
        waitFor(() -> Accounts.row(tasks, "Log in today") != null);
        TextView start = Accounts.row(tasks, "Log in today").findViewById(R.id.start);
        assertEquals(screen.getString(R.string.get), start.getText().toString());

        pastClickInterval();
        start.performClick();
        // Looks the row up again on every poll instead of reusing start, so a row that has been
        // rebound is still found.
        waitFor(() -> screen.getString(R.string.complete).contentEquals(
                ((TextView) Accounts.row(tasks, "Log in today").findViewById(R.id.start)).getText()));
        // The login task pays 10 gold: if before was 100, the server must now report 110, and only
        // once.
        assertEquals(before + 10, gold(me));

        // The button stays disabled after completion, so the row cannot make a second claim.
        assertFalse(Accounts.row(tasks, "Log in today").findViewById(R.id.start).isEnabled());
    }

    /**
     * Filled by onChangeTab, and only after the instance has been registered on EventBus.
     */
    private final List<ChangeTabEvent> tabs = new ArrayList<>();

    @Subscribe
    public void onChangeTab(ChangeTabEvent event) {
        tabs.add(event);
    }

    /** An unfinished watch task is no claim: its button leads to the discover tab and closes the screen. */
    @Test
    public void anUnfinishedTaskLeadsToItsTab() throws Exception {
        LoginResponse me = Accounts.login();
        int before = gold(me);
        EventBus.getDefault().register(this);
        DailyRewardActivity screen = Robolectric.buildActivity(DailyRewardActivity.class).setup().get();
        RecyclerView tasks = screen.findViewById(R.id.daily_task_list);
        // all three tasks show at once
        waitFor(() -> tasks.getChildCount() == 3);
        TextView start = Accounts.row(tasks, "Watch a host's video").findViewById(R.id.start);
        assertEquals(screen.getString(R.string.go), start.getText().toString());

        pastClickInterval();
        start.performClick();
        assertEquals(1, tabs.size());
        // Exactly one event was posted, and it carries pos 1, the tab the watch task leads to.
        assertEquals(1, tabs.get(0).pos);
        assertTrue(screen.isFinishing());
        assertEquals(before, gold(me));
    }
}
