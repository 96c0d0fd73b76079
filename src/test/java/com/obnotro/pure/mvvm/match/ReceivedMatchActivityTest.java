/*
 * Drives a logged-in, online user through two incoming match offers. The first offer's name and
 * match id are checked against the /match/request answer, and that offer is rejected. The next
 * offer must come from another host; it is accepted into a live room. Every screen comes from the
 * shared screens field, and endMatches closes them after the test.
 */
package com.obnotro.pure.mvvm.match;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.Calls;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.model.LoginResponse;

import org.junit.After;
import org.junit.Test;

public class ReceivedMatchActivityTest extends ServerTest {
    /**
     * The test and offer both take screens from this one holder, so they see the same sequence of
     * opened activities.
     */
    private final Screens screens = new Screens();

    @After
    public void endMatches() {
        screens.closeAll();
    }

    /**
     * Matches the server finds (/match/request) arrive over IM (1022 → MatchChatRequestHandler) as
     * offers: a rejected one closes without a room and, the user still matching, brings the next
     * host's offer; an accepted one opens the room with its host.
     */
    @Test
    public void incomingMatchRejectedThenTheNextAccepted() throws Exception {
        LoginResponse me = Calls.loginOnline(servers);

        JsonObject first = Accounts.get("/match/request", me.session);
        ReceivedMatchActivity rejected = offer(first);
        rejected.findViewById(R.id.hangup).performClick();
        assertTrue(rejected.isFinishing());
        screens.closeFinished();
        // A rejected offer must not have started a room screen.
        assertNull(Screens.started(MatchActivity.class));

        ReceivedMatchActivity accepted = screens.next(ReceivedMatchActivity.class);
        String next = ((TextView) accepted.findViewById(R.id.name)).getText().toString();
        // The second offer must name a different host than the rejected one, so a repeat of the
        // first offer fails the test.
        assertNotEquals(first.get("name").getAsString(), next);
        pastClickInterval();
        accepted.findViewById(R.id.accept).performClick();
        MatchActivity room = screens.next(MatchActivity.class);
        assertTrue(accepted.isFinishing());
        TextView name = room.findViewById(R.id.txt_live_name);
        // The room fills in the host's name after it opens, so the test waits for it rather than
        // asserting it at once.
        waitFor(() -> next.contentEquals(name.getText()));
    }

    /**
     * Takes the next offer screen and asserts that it shows the given match's name and matchId. It
     * then waits out the click interval, so the caller can tap hangup or accept straight away.
     */
    private ReceivedMatchActivity offer(JsonObject match) throws InterruptedException {
        ReceivedMatchActivity offer = screens.next(ReceivedMatchActivity.class);
        assertEquals(match.get("name").getAsString(), ((TextView) offer.findViewById(R.id.name)).getText().toString());
        assertEquals(match.get("matchId").getAsString(), offer.getMMatchId());
        pastClickInterval();
        return offer;
    }
}
