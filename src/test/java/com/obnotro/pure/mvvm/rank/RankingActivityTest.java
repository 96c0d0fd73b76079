package com.obnotro.pure.mvvm.rank;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
        for (Fragment board : screen.getSupportFragmentManager().getFragments()) {
            if (board instanceof RankingFragment && board.isResumed()) {
                for (Fragment page : board.getChildFragmentManager().getFragments()) {
                    if (page instanceof RankingChildFragment && page.isResumed()) {
                        return (RankingChildFragment) page;
                    }
                }
            }
        }
        return null;
    }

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
     * The charm board opens on its daily page with the server's first entry on top; the rich tab
     * and then its weekly tab show their page; the daily page's history icon opens the history.
     */
    @Test
    public void boardsAndPeriodsSwitchAndShowTheServersBoard() throws Exception {
        LoginResponse me = Accounts.login();
        String first = Accounts.get("/user/rank", me.session, "board", "2").getAsJsonArray("board")
                .get(0).getAsJsonObject().get("username").getAsString();
        RankingActivity screen = Robolectric.buildActivity(RankingActivity.class).setup().get();
        waitFor(() -> showing(screen, 2, "d", first));

        pastClickInterval();
        Accounts.withText(screen.findViewById(R.id.indicator), screen.getString(R.string.ranking_fragment_1)).performClick();
        waitFor(() -> showing(screen, 1, "d", first));

        pastClickInterval();
        Accounts.withText(shown(screen).requireParentFragment().requireView(), screen.getString(R.string.ranking_weekly))
                .performClick();
        waitFor(() -> showing(screen, 1, "w", first));

        pastClickInterval();
        Accounts.withText(shown(screen).requireParentFragment().requireView(), screen.getString(R.string.ranking_daily))
                .performClick();
        waitFor(() -> showing(screen, 1, "d", first));
        shown(screen).requireView().findViewById(R.id.ic_history_rank_enter).performClick();
        Intent history = shadowOf(screen).getNextStartedActivity();
        assertEquals(HistoryRankActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(1, history.getIntExtra("pos", -1));
    }
}
