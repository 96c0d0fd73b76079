/*
 * Runs a user's home page against the test server through three flows: following from the page,
 * the grid of approved videos, and blocking and then unblocking through the page's menu and the
 * black list. openHomePage, drawable and shown are package-level so other tests in the package can
 * use them. openHomePage waits until the page shows the expected name before returning. Screens
 * opens activities and returns the next one an action started, and closeAll shuts them all after
 * each test. closeFinished is called after the top screen is finished and before the earlier
 * screen is used again.
 */
package com.obnotro.pure.mvvm.home;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.aop.login.LoginManager;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.mvvm.activity.WatchlistActivity;
import com.obnotro.pure.mvvm.block.BlackListActivity;
import com.obnotro.pure.widgets.easyrecyclerview.EasyRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user's home page: following them, blocking and unblocking them, and their videos. */
public class UserHomePageActivityTest extends ServerTest {
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.closeAll();
    }

    /**
     * Opens the page with the aid extra and blocks until tv_name equals name, so callers get a
     * page whose profile has loaded.
     */
    static UserHomePageActivity openHomePage(Screens screens, String aid, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserHomePageActivity.class).putExtra("aid", aid);
        UserHomePageActivity page = screens.open(UserHomePageActivity.class, intent);
        TextView shownName = page.findViewById(R.id.tv_name);
        waitFor(() -> name.contentEquals(shownName.getText()));
        return page;
    }

    /**
     * Returns the resource id Robolectric recorded for the view's current drawable, which is how
     * the icon checks identify an icon.
     */
    static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * True only when a view with this text exists and is actually shown, not merely present in the
     * layout.
     */
    static boolean shown(View root, String text) {
        View view = Accounts.withText(root, text);
        return view != null && view.isShown();
    }

    /**
     * Parses the number before the first space of tv_followers: "12 Followers" gives 12. Text with
     * no space makes indexOf return -1, and substring then throws.
     */
    private static int followers(UserHomePageActivity page) {
        String text = ((TextView) page.findViewById(R.id.tv_followers)).getText().toString();
        return Integer.parseInt(text.substring(0, text.indexOf(' ')));
    }

    /**
     * Follow on the home page: the button and the follower count change and the Watchlist lists the
     * user; a second tap unfollows.
     */
    @Test
    public void followedUserShowsInTheWatchlist() throws Exception {
        LoginResponse me = Accounts.login();
        UserHomePageActivity page = openHomePage(screens, "h1002", "Bella");
        ImageView follow = page.findViewById(R.id.btn_follow);
        assertEquals(R.drawable.ic_homepage_unfollow, drawable(follow));
        // Taken from the screen, so the +1 check holds whatever count the host starts with.
        int before = followers(page);

        pastClickInterval();
        follow.performClick();
        waitFor(() -> drawable(follow) == R.drawable.ic_homepage_followed);
        assertEquals(before + 1, followers(page));

        // goFollowing starts the Watchlist from the page, and screens.next picks up that activity.
        LoginManager.getInstance().goFollowing(page);
        WatchlistActivity watchlist = screens.next(WatchlistActivity.class);
        waitFor(() -> Accounts.withText(watchlist.findViewById(R.id.viewpager), "Bella") != null);

        // back on the page, a second tap unfollows
        watchlist.finish();
        // Clears the finished Watchlist out of Screens before the page's button is clicked again.
        screens.closeFinished();
        pastClickInterval();
        follow.performClick();
        waitFor(() -> drawable(follow) == R.drawable.ic_homepage_unfollow);
        assertEquals(before, followers(page));
        assertEquals(0, Accounts.get("/user/info", me.session, "aid", "h1002").get("followed").getAsInt());
    }

    /** A host's approved videos, a priced one too, show clear with a play icon and no review tag. */
    @Test
    public void approvedVideosShowClearWithAPlayIcon() throws Exception {
        Accounts.login();
        UserHomePageActivity page = openHomePage(screens, "h1001", "Aria");
        RecyclerView videos = page.findViewById(R.id.rv_videos);
        // Waits for at least two rows, so that both the free video and the priced one are checked.
        waitFor(() -> videos.getChildCount() >= 2);
        for (int i = 0; i < 2; i++) {
            assertEquals(R.drawable.ic_video_play, drawable(videos.getChildAt(i).findViewById(R.id.btn_play)));
            // The check is "not VISIBLE" rather than "GONE", so a tag that is either INVISIBLE or
            // GONE passes.
            assertNotEquals(View.VISIBLE, videos.getChildAt(i).findViewById(R.id.review_tag).getVisibility());
        }
    }

    /**
     * Block from the home page's menu: the black list shows the user; their row opens the home page,
     * whose menu now offers unblock; back on the black list, nobody is left.
     */
    @Test
    public void blockedUserIsListedAndUnblockedFromTheirPage() throws Exception {
        Accounts.login();
        UserHomePageActivity page = openHomePage(screens, "h1003", "Chloe");
        pastClickInterval();
        page.findViewById(R.id.btn_more).performClick();
        // The menu is the most recently shown dialog; before the block, its tv_black reads the
        // blocked label.
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.blocked), ((TextView) menu.findViewById(R.id.tv_black)).getText().toString());
        menu.findViewById(R.id.tv_black).performClick();
        // The block click opens a confirmation, and tv_ok in that newest dialog carries the block
        // out.
        Dialog confirm = ShadowDialog.getLatestDialog();
        pastClickInterval();
        confirm.findViewById(R.id.tv_ok).performClick();
        waitFor(() -> page.getString(R.string.block_success).equals(ShadowToast.getTextOfLatestToast()));

        BlackListActivity blackList = screens.open(BlackListActivity.class,
                new Intent(page, BlackListActivity.class));
        RecyclerView rows = ((EasyRecyclerView) blackList.findViewById(R.id.recyclerview)).getRecyclerView();
        waitFor(() -> Accounts.row(rows, "Chloe") != null);
        pastClickInterval();
        Accounts.row(rows, "Chloe").performClick();
        // The row click starts a second home page for Chloe on top of the black list.
        UserHomePageActivity blocked = screens.next(UserHomePageActivity.class);
        TextView name = blocked.findViewById(R.id.tv_name);
        waitFor(() -> "Chloe".contentEquals(name.getText()));

        pastClickInterval();
        blocked.findViewById(R.id.btn_more).performClick();
        TextView unblock = ShadowDialog.getLatestDialog().findViewById(R.id.tv_black);
        assertEquals(blocked.getString(R.string.homepage_unblock), unblock.getText().toString());
        unblock.performClick();
        waitFor(() -> blocked.getString(R.string.homepage_unblocked).equals(ShadowToast.getTextOfLatestToast()));

        blocked.finish();
        screens.closeFinished();
        // The black list must reload after the unblock; the row disappearing and the no-block
        // notice showing are polled together.
        waitFor(() -> Accounts.row(rows, "Chloe") == null
                && shown(blackList.getWindow().getDecorView(), blackList.getString(R.string.no_block_tips)));
    }
}
