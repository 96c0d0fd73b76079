/*
 * Requests a match directly from the server, then opens the main screen at pager position 1 and
 * follows the match-records entry to the history list. It checks that the matched host's row shows
 * the match's rid and that tapping the row opens the user home page for that host's aid.
 */
package com.obnotro.pure.mvvm.match;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.Calls;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.core.App;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.mvvm.home.UserHomePageActivity;
import com.obnotro.pure.mvvm.main.MainActivity;

import org.junit.After;
import org.junit.Test;

public class MatchHistoryActivityTest extends ServerTest {
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.closeAll();
    }

    /** The match tab's records list the hosts the server matched; a row opens that host's page. */
    @Test
    public void historyListsTheMatchedHostAndOpensHerPage() throws Exception {
        LoginResponse me = Calls.login();
        // The match response supplies the host's name, used to find the row, plus the rid and aid
        // checked below.
        JsonObject match = Accounts.get("/match/request", me.session);
        String host = match.get("name").getAsString();

        MainActivity main = screens.open(MainActivity.class,
                new Intent(App.instance, MainActivity.class).putExtra("position", 1));
        // The records entry is tapped only once it exists, since it appears after the screen
        // opens.
        waitFor(() -> main.findViewById(R.id.tv_match_records) != null);
        pastClickInterval();
        main.findViewById(R.id.tv_match_records).performClick();
        MatchHistoryActivity history = screens.next(MatchHistoryActivity.class);
        // findList locates the RecyclerView in the history screen's view tree.
        RecyclerView list = Accounts.findList(history.getWindow().getDecorView());
        waitFor(() -> Accounts.row(list, host) != null);
        // The row shows the rid with an "ID:" prefix, so a rid of 7 reads "ID:7".
        assertEquals("ID:" + match.get("rid").getAsInt(),
                ((TextView) Accounts.row(list, host).findViewById(R.id.calls_record_id)).getText().toString());

        pastClickInterval();
        Accounts.row(list, host).performClick();
        UserHomePageActivity page = screens.next(UserHomePageActivity.class);
        // The home page receives the matched host's aid as its "aid" extra.
        assertEquals(match.get("aid").getAsString(), page.getIntent().getStringExtra("aid"));
    }
}
