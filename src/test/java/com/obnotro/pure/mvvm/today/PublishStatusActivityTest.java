/*
 * Checks picture status publishing end to end for a host account. The Me tab of the main page
 * opens the publish screen, where submit is first refused for lack of a picture. A picture is then
 * chosen through the popup and the picker, and submit publishes and closes the screen. The
 * server's latest status is read back for its text, type and stored path, and a fresh feed
 * fragment in a bare activity must list that status first, by the host. Screens tracks the opened
 * activities, so closeScreens can close them after the test.
 */
package com.obnotro.pure.mvvm.today;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.api.ApiRepository;
import com.obnotro.pure.core.App;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.mvvm.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


public class PublishStatusActivityTest extends ServerTest {
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.closeAll();
    }

    /**
     * A host opens My status on the Me tab, picks a picture and writes a text: the picture goes up
     * through the upload stand-in, the status is published with its path, and the feed tab lists
     * it first.
     */
    @Test
    public void aHostsPictureStatusIsPublishedAndShownInTheFeed() throws Exception {
        LoginResponse host = Accounts.loginHost();
        // Accounts.await waits for the host's own info fetch to finish, so the main page opens
        // after that info has been loaded.
        Accounts.await(ApiRepository.INSTANCE.fetchMyInfo());
        MainActivity mainScreen = screens.open(MainActivity.class,
                new Intent(App.instance, MainActivity.class).putExtra("position", 3));
        // The entry can exist while still hidden, so both its presence and its visibility are
        // polled.
        waitFor(() -> mainScreen.findViewById(R.id.nav_status) != null
                && mainScreen.findViewById(R.id.nav_status).getVisibility() == View.VISIBLE);
        pastClickInterval();
        mainScreen.findViewById(R.id.nav_status).performClick();
        PublishStatusActivity screen = screens.next(PublishStatusActivity.class);

        pastClickInterval();
        screen.findViewById(R.id.submit).performClick();
        // A submit with no picture must be refused with this toast, and the screen stays open for
        // the next steps.
        assertEquals(screen.getString(R.string.status_no_pic), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.image_add).performClick();
        PopupWindow choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = choice.getContentView().findViewById(R.id.linear_pop_root);
        // The first popup item starts the picking that Accounts.pick then answers with a PNG file
        // in the cache directory.
        items.getChildAt(0).performClick();
        Accounts.pick(screen, Accounts.picture(screen.getCacheDir(), "status.png"));
        // The delete button shows only once a picture is held, which proves the pick was accepted.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.image_del).getVisibility());

        ((EditText) screen.findViewById(R.id.edit)).setText("Sunny afternoon in the park");
        pastClickInterval();
        screen.findViewById(R.id.submit).performClick();
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.publish_status_success), ShadowToast.getTextOfLatestToast());

        JsonObject latest = Accounts.get("/user/status/latest", host.session);
        assertEquals("Sunny afternoon in the park", latest.get("text").getAsString());
        assertEquals(1, latest.get("type").getAsInt());
        String url = latest.get("url").getAsString();
        // The picture's path must sit under the status folder on the server named by the
        // pure.server system property, which shows the upload reached that server.
        assertTrue(url, url.startsWith("http://" + System.getProperty("pure.server") + "/s3/purechat-media/status/"));

        // A bare AppCompatActivity hosts the fragment alone, so the feed is checked apart from the
        // main page's tabs.
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TodayTabFragment feed = new TodayTabFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() > 0);
        // A host sees the publish button here, while the blocking test in TodayTabFragmentTest
        // finds it gone for an ordinary user.
        assertEquals(View.VISIBLE, main.findViewById(R.id.publish).getVisibility());
        assertEquals("Sunny afternoon in the park",
                ((TextView) list.getChildAt(0).findViewById(R.id.item_text)).getText().toString());
        // The first item's uid ties the shown row to the host's account, not only to matching
        // text.
        assertEquals(host.uid, feed.mTodayAdapter.getData().get(0).getUid());
    }
}
