/*
 * Checks the rank history screen against /user/rank/history. rank_type 2 supplies the weekly and
 * daily winners expected on the tab opened with pos 0, and rank_type 1 supplies the weekly winner
 * expected after switching to the king tab. shownPage() returns the view of the resumed
 * HistoryRankFragment, so a tab switch shows up as a different view.
 */
package com.obnotro.pure.mvvm.rank.history;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.model.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HistoryRankActivityTest extends ServerTest {

    /**
     * Only a resumed HistoryRankFragment counts; null means no page is on screen yet.
     */
    private static View shownPage(HistoryRankActivity screen) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof HistoryRankFragment && page.isResumed()) {
                return page.getView();
            }
        }
        return null;
    }

    /**
     * The queen tab shows the server's weekly winner and its daily winners, each with the weekday
     * it won; the king tab shows its own page with the rich board's weekly winner.
     */
    @Test
    public void historyShowsTheWeeklyAndDailyWinners() throws Exception {
        LoginResponse me = Accounts.login();
        JsonObject history = Accounts.get("/user/rank/history", me.session, "rank_type", "2");
        // The first entry of week_list_top1 is the weekly winner the page must name.
        String weekly = history.getAsJsonArray("week_list_top1").get(0).getAsJsonObject().get("username").getAsString();
        JsonArray daily = history.getAsJsonArray("every_day_top1");

        HistoryRankActivity screen = Robolectric.buildActivity(HistoryRankActivity.class,
                new Intent().putExtra("pos", 0)).setup().get();
        waitFor(() -> shownPage(screen) != null
                && weekly.contentEquals(((TextView) shownPage(screen).findViewById(R.id.name)).getText()));
        View queen = shownPage(screen);
        assertEquals(screen.getString(R.string.weekly_queen),
                ((TextView) queen.findViewById(R.id.weekly_title)).getText().toString());
        RecyclerView days = queen.findViewById(R.id.daily_rank_list);
        // Waits until the adapter holds as many items as the server's daily list and at least one
        // row is laid out.
        waitFor(() -> days.getAdapter().getItemCount() == daily.size() && days.getChildCount() > 0);
        JsonObject firstDaily = daily.get(0).getAsJsonObject();
        assertEquals(firstDaily.get("username").getAsString(),
                ((TextView) days.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The week field indexes the weekly string array, e.g. week 2 picks its third name, which
        // is then formatted into daily_queen.
        String weekday = screen.getResources().getStringArray(R.array.weekly)[firstDaily.get("week").getAsInt()];
        assertEquals(screen.getString(R.string.daily_queen, weekday),
                ((TextView) days.getChildAt(0).findViewById(R.id.desc)).getText().toString());

        String king = Accounts.get("/user/rank/history", me.session, "rank_type", "1").getAsJsonArray("week_list_top1")
                .get(0).getAsJsonObject().get("username").getAsString();
        // The two weekly winners must differ so that the name check proves the page changed.
        assertNotEquals(weekly, king);
        pastClickInterval();
        Accounts.withText(screen.findViewById(R.id.indicator), screen.getString(R.string.king_title)).performClick();
        // The new page must be a different view from the queen page, showing the king title and
        // the king's name.
        waitFor(() -> shownPage(screen) != queen && shownPage(screen) != null
                && screen.getString(R.string.weekly_king).contentEquals(
                        ((TextView) shownPage(screen).findViewById(R.id.weekly_title)).getText())
                && king.contentEquals(((TextView) shownPage(screen).findViewById(R.id.name)).getText()));
    }
}
