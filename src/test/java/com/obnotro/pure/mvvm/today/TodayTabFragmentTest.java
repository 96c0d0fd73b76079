/*
 * Exercises the feed fragment, hosted alone in a bare activity, with an ordinary user. One test
 * blocks a post's author through the row menu and its confirm dialog. It checks the adapter, the
 * toast, the server's blacklist and the server's feed. The other scrolls to a given poster with no
 * board place and checks that the row carries no rank tag. feedAuthors reads the server's feed so
 * that what the server returns can be compared with what the adapter holds.
 */
package com.obnotro.pure.mvvm.today;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.model.response.TodayResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class TodayTabFragmentTest extends ServerTest {

    /**
     * Only page 1 of the feed is read, so an author whose posts fall on later pages would not be
     * listed.
     */
    private static List<String> feedAuthors(LoginResponse me) {
        List<String> uids = new ArrayList<>();
        for (JsonElement post : Accounts.get("/user/status/list", me.session, "page", "1").getAsJsonArray("list")) {
            uids.add(post.getAsJsonObject().get("uid").getAsString());
        }
        return uids;
    }

    /** Block from a post's menu: the server blocks its author, the row goes and the feed leaves them out. */
    @Test
    public void blockingAPostsAuthorRemovesThemFromTheFeed() throws Exception {
        LoginResponse me = Accounts.login();
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TodayTabFragment feed = new TodayTabFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        // An ordinary user gets no publish button.
        assertEquals(View.GONE, main.findViewById(R.id.publish).getVisibility());
        // The size is saved before blocking, and the wait below passes only when exactly one row
        // has gone.
        int rows = feed.mTodayAdapter.getData().size();
        TodayResponse first = feed.mTodayAdapter.getData().get(0);
        assertTrue(feedAuthors(me).contains(first.getUid()));

        pastClickInterval();
        // The menu icon opens the post menu, and its block item opens a confirm dialog. Each
        // dialog is fetched as the latest one shown.
        list.getChildAt(0).findViewById(R.id.iv_menu).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        pastClickInterval();
        menu.findViewById(R.id.tv_black).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        pastClickInterval();
        confirm.findViewById(R.id.tv_ok).performClick();
        // The row goes only after the server call, so the adapter size is polled.
        waitFor(() -> feed.mTodayAdapter.getData().size() == rows - 1);

        assertEquals(main.getString(R.string.block_success), ShadowToast.getTextOfLatestToast());
        assertFalse(feed.mTodayAdapter.getData().contains(first));
        // The first entry on page 1 of the blacklist must carry the blocked author's uid in its
        // aid field.
        assertEquals(first.getUid(), Accounts.get("/user/blacklists", me.session, "page", "1").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("aid").getAsString());
        // The server's feed must also leave the author out, not only the local adapter.
        assertFalse(feedAuthors(me).contains(first.getUid()));
    }

    /** A rank tag only on a poster with a place on the day's board: Dana, given no gift today, has none. */
    @Test
    public void anUnrankedPosterCarriesNoRankTag() throws Exception {
        Accounts.login();
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TodayTabFragment feed = new TodayTabFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        // the user scrolls down to her post
        for (int i = 0; i < feed.mTodayAdapter.getData().size(); i++) {
            if (feed.mTodayAdapter.getData().get(i).getName().equals("Dana")) {
                list.scrollToPosition(i);
            }
        }
        waitFor(() -> Accounts.row(list, "Dana") != null);
        // The tag must be GONE, not merely INVISIBLE, for a poster with no board place.
        assertEquals(View.GONE, Accounts.row(list, "Dana").findViewById(R.id.top_tag).getVisibility());
    }
}
