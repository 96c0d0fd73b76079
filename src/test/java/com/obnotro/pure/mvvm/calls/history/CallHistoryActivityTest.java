/*
 * Drives the call history screen against the test server. The screen first opens empty and shows
 * the no-calls notice. A video call started through VideoChatRepository then creates a record, and
 * an explicit onRefresh makes the list fetch it. Screens keeps track of the activities opened, and
 * closeAll shuts them after each test.
 */
package com.obnotro.pure.mvvm.calls.history;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.http.net.impl.VideoChatRepository;
import com.obnotro.pure.model.VideoChatMsg;
import com.obnotro.pure.mvvm.home.UserHomePageActivity;
import com.obnotro.pure.widgets.easyrecyclerview.EasyRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CallHistoryActivityTest extends ServerTest {
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.closeAll();
    }

    /**
     * No calls yet: the notice says so. After a call to Dana, a refresh lists it (her name and the
     * call's id), and the row opens her home page.
     */
    @Test
    public void callToDanaIsListedAfterRefresh() throws Exception {
        Accounts.login();
        CallHistoryActivity history = screens.open(CallHistoryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CallHistoryActivity.class));
        View warning = history.findViewById(R.id.warningview);
        waitFor(() -> warning.isShown()
                && Accounts.withText(warning, history.getString(R.string.no_calls_tips)) != null);

        // Accounts.await blocks until the request yields its VideoChatMsg; its cid is the id the
        // row has to show.
        VideoChatMsg call = Accounts.await(new VideoChatRepository().requestVideoStart("h1004", 0, "", 1));
        // Reloads the list so that it picks up the call just made.
        history.onRefresh();
        RecyclerView rows = ((EasyRecyclerView) history.findViewById(R.id.recyclerview)).getRecyclerView();
        waitFor(() -> Accounts.row(rows, "Dana") != null);
        // The id text sits in the first row, the same row that carries the name, so both belong to
        // this one call.
        assertEquals(rows.getChildAt(0), Accounts.row(rows, "Call ID:" + call.cid));
        assertEquals(View.GONE, warning.getVisibility());

        pastClickInterval();
        Accounts.row(rows, "Dana").performClick();
        // Screens.started reads the intent the row click launched; its aid extra must be the host
        // id that was passed to requestVideoStart.
        assertEquals("h1004", Screens.started(UserHomePageActivity.class).getStringExtra("aid"));
    }
}
