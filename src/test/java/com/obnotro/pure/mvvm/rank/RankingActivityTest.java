/*
 * Exercises the ranking screen, where each board is a RankingFragment holding RankingChildFragment
 * period pages in its child fragment manager. shown() finds the page now on screen, and showing()
 * compares that page's arguments and top name with the expected ones. board() and first() read the
 * same boards from the server, so the screen is checked against live data. The single test walks
 * charm daily, rich daily, a gift that moves the user up, rich weekly, back to rich daily, the
 * history entry and the user's own footer row.
 */
package com.obnotro.pure.mvvm.rank;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.mvvm.rank.history.HistoryRankActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RankingActivityTest extends ServerTest {

    /** The board page on screen: the resumed child of the resumed board. */
    private static RankingChildFragment shown(RankingActivity screen) {
        // Boards and pages held by the managers but not resumed are skipped, so only the pair on
        // screen is returned.
        for (Fragment board : screen.getSupportFragmentManager().getFragments()) {
            if (board instanceof RankingFragment && board.isResumed()) {
                for (Fragment page : board.getChildFragmentManager().getFragments()) {
                    if (page instanceof RankingChildFragment && page.isResumed()) {
                        return (RankingChildFragment) page;
                    }
                }
            }
        }
        // showing() treats this null as not shown yet and keeps waiting.
        return null;
    }

    /**
     * True only when the shown page has a view, its arguments carry this board type and period
     * code, and its first-place name equals first. For example, (2, "d", charm) asks for the charm
     * board's daily page.
     */
    private static boolean showing(RankingActivity screen, int type, String period, String first) {
        RankingChildFragment page = shown(screen);
        if (page == null || page.getView() == null) {
            return false;
        }
        Bundle args = page.requireArguments();
        TextView name = page.getView().findViewById(R.id.ranking_first_name);
        return args.getInt("fragment_rank_type") == type && period.equals(args.getString("fragment_rank_pos"))
                && name != null && first.contentEquals(name.getText());
    }

    /**
     * Server board for a type and a period code ("d" and "w" as this test pairs them with the
     * daily and weekly tabs); the answer holds the board entries and the caller's own self entry.
     */
    private static JsonObject board(LoginResponse me, int type, String period) {
        return Accounts.get("/user/rank", me.session, "board", String.valueOf(type), "when", period);
    }

    private static String first(LoginResponse me, int type, String period) {
        return board(me, type, period).getAsJsonArray("board").get(0).getAsJsonObject().get("username").getAsString();
    }

    /**
     * The charm board opens on its daily page with the server's first entry on top; the rich tab
     * and then its weekly tab show their page; the daily page's history icon opens the history;
     * after a gift the rich daily page shows the user's new place in its footer.
     */
    @Test
    public void boardsAndPeriodsSwitchAndShowTheServersBoard() throws Exception {
        LoginResponse me = Accounts.login();
        String charm = first(me, 2, "d");
        RankingActivity screen = Robolectric.buildActivity(RankingActivity.class).setup().get();
        waitFor(() -> showing(screen, 2, "d", charm));

        pastClickInterval();
        Accounts.withText(screen.findViewById(R.id.indicator), screen.getString(R.string.ranking_fragment_1)).performClick();
        String rich = first(me, 1, "d");
        assertNotEquals(charm, rich);
        waitFor(() -> showing(screen, 1, "d", rich));

        // A smaller self index is a higher place, so the gift of rid 3 to h1003 must move the user
        // up the rich daily board.
        int before = board(me, 1, "d").getAsJsonObject("self").get("index").getAsInt();
        JsonObject gift = new JsonObject();
        gift.addProperty("rid", 3);
        gift.addProperty("aid", "h1003");
        gift.addProperty("gnum", 1);
        Accounts.post("/gift/send", me.session, gift);
        int after = board(me, 1, "d").getAsJsonObject("self").get("index").getAsInt();
        assertTrue(after < before);
        // The weekly and daily leaders must differ, otherwise a tab switch could pass without the
        // page changing.
        String richWeek = first(me, 1, "w"), richDay = first(me, 1, "d");
        assertNotEquals(richDay, richWeek);

        pastClickInterval();
        Accounts.withText(shown(screen).requireParentFragment().requireView(), screen.getString(R.string.ranking_weekly))
                .performClick();
        waitFor(() -> showing(screen, 1, "w", richWeek));

        pastClickInterval();
        Accounts.withText(shown(screen).requireParentFragment().requireView(), screen.getString(R.string.ranking_daily))
                .performClick();
        // Back on the daily page the wait also needs the refresh to finish, so the history icon is
        // clicked on a loaded page.
        SwipeRefreshLayout loading = shown(screen).requireView().findViewById(R.id.refresh_layout);
        waitFor(() -> !loading.isRefreshing() && showing(screen, 1, "d", richDay));
        shown(screen).requireView().findViewById(R.id.ic_history_rank_enter).performClick();
        Intent history = shadowOf(screen).getNextStartedActivity();
        assertEquals(HistoryRankActivity.class.getName(), history.getComponent().getClassName());
        // The history screen must receive pos 1 when opened from the rich daily page.
        assertEquals(1, history.getIntExtra("pos", -1));

        // my_rank makes the list end in a footer with the user's place: its last child must hold
        // the anonymous view and an order equal to the new index.
        shown(screen).requireView().findViewById(R.id.my_rank).performClick();
        waitFor(() -> {
            RecyclerView rows = Accounts.findList(shown(screen).requireView());
            View footer = rows.getChildAt(rows.getChildCount() - 1);
            return footer.findViewById(R.id.anonymous) != null
                    && String.valueOf(after).contentEquals(((TextView) footer.findViewById(R.id.order)).getText());
        });
    }
}
