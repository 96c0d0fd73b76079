/*
 * Exercises the followers tab of WatchlistActivity against the test server. One account follows
 * another through the API, the second account opens the Watchlist on tab 1, and the follower's row
 * button toggles following them back. Icons are compared by the drawable resource id Robolectric
 * records. After each tap, the state is also checked against the followed flag the server returns
 * from /user/info.
 */
package com.obnotro.pure.mvvm.followers;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.mvvm.activity.WatchlistActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FollowersFragmentTest extends ServerTest {
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.closeAll();
    }

    /**
     * Robolectric records which resource a drawable was created from; comparing that id tells
     * which icon the button shows.
     */
    private static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The follow button of the row that shows this name (rows are bound anew when they change). */
    private static ImageView followButton(View list, String name) {
        // Starts at the view holding the name and climbs through its parents until one of them
        // contains btn_follow. Because the search runs anew on each call, a row that was rebound
        // is never stale.
        View row = Accounts.withText(list, name);
        while (row.findViewById(R.id.btn_follow) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.btn_follow);
    }

    /**
     * A new follower is listed on the Watchlist's followers tab; the row's button follows them back
     * and, tapped again, unfollows them: the row's icon and the server follow each tap.
     */
    @Test
    public void followerIsFollowedBackAndUnfollowedFromTheirRow() throws Exception {
        LoginResponse fan = Accounts.login();
        LoginResponse me = Accounts.login();
        // action 1 makes fan follow me, so me gains a follower to list.
        Accounts.get("/user/follow/update", fan.session, "aid", me.uid, "action", "1");

        // The title extra 1 picks the followers page, as the pager's current item confirms.
        WatchlistActivity watchlist = screens.open(WatchlistActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WatchlistActivity.class).putExtra("title", 1));
        ViewPager pager = watchlist.findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> Accounts.withText(pager, fan.name) != null);
        assertEquals(R.drawable.ic_homepage_unfollow, drawable(followButton(pager, fan.name)));

        pastClickInterval();
        followButton(pager, fan.name).performClick();
        waitFor(() -> drawable(followButton(pager, fan.name)) == R.drawable.ic_homepage_followed);
        // followed is 1 in me's view of fan, which confirms the follow-back reached the server.
        assertEquals(1, Accounts.get("/user/info", me.session, "aid", fan.uid).get("followed").getAsInt());

        pastClickInterval();
        followButton(pager, fan.name).performClick();
        waitFor(() -> drawable(followButton(pager, fan.name)) == R.drawable.ic_homepage_unfollow);
        assertEquals(0, Accounts.get("/user/info", me.session, "aid", fan.uid).get("followed").getAsInt());
    }
}
