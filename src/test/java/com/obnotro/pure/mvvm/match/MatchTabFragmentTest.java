package com.obnotro.pure.mvvm.match;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.obnotro.pure.Calls;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.core.App;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.mvvm.main.MainActivity;

import com.obnotro.pure.mvvm.home.recommend.AuRecommendDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.Recorded;

public class MatchTabFragmentTest extends ServerTest {
    private final Screens screens = new Screens();

    @After
    public void endMatches() {
        screens.closeAll();
        ShadowChoreographer.setPaused(false);
        Recorded.hostsTakeRandomMatches(servers, true);
    }

    /**
     * The match tab of the main screen (which connects the IM): start asks the server for a match,
     * which arrives over IM (1022) as the match offer; accepting opens the match room with the
     * host, where both streams come up and the match starts; quitting ends the search on the tab.
     */
    @Test
    public void matchStartedFromTheTabReachesTheMatchRoom() throws Exception {
        // Frames only as the clock moves: while the search runs, the tab's heart beats every second
        // without end, and a choreographer that moves the clock itself would never go idle.
        ShadowChoreographer.setPaused(true);
        LoginResponse me = Calls.login();
        MainActivity main = screens.open(MainActivity.class,
                new Intent(App.instance, MainActivity.class).putExtra("position", 1));
        Calls.waitOnline(servers, me.uid);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.main_viewpager)).getCurrentItem());

        waitFor(() -> main.findViewById(R.id.btn_match) != null);
        TextView match = main.findViewById(R.id.btn_match);
        pastClickInterval();
        match.performClick();
        assertEquals(main.getString(R.string.match_stop), match.getText().toString());

        ReceivedMatchActivity offer = screens.next(ReceivedMatchActivity.class);
        String host = ((TextView) offer.findViewById(R.id.name)).getText().toString();
        offer.findViewById(R.id.accept).performClick();
        MatchActivity room = screens.next(MatchActivity.class);
        assertTrue(offer.isFinishing());
        TextView name = room.findViewById(R.id.txt_live_name);
        waitFor(() -> host.contentEquals(name.getText()));
        waitFor(() -> room.findViewById(R.id.txt_status).getVisibility() == View.GONE);

        room.findViewById(R.id.match_quit).performClick();
        assertTrue(room.isFinishing());
        screens.closeFinished();
        assertEquals(main.getString(R.string.match_start), match.getText().toString());
    }

    /**
     * With no host taking random matches the server names a host to call, shown in the recommend
     * dialog; its rematch asks again, which, once a host takes matches, brings a match offer.
     */
    @Test
    public void rematchFromTheRecommendDialogBringsAnOffer() throws Exception {
        ShadowChoreographer.setPaused(true);
        LoginResponse me = Calls.login();
        MainActivity main = screens.open(MainActivity.class,
                new Intent(App.instance, MainActivity.class).putExtra("position", 1));
        Calls.waitOnline(servers, me.uid);
        Recorded.hostsTakeRandomMatches(servers, false);
        waitFor(() -> main.findViewById(R.id.btn_match) != null);
        pastClickInterval();
        main.findViewById(R.id.btn_match).performClick();

        AuRecommendDialog dialog = screens.next(AuRecommendDialog.class);
        String host = ((TextView) dialog.findViewById(R.id.name)).getText().toString();
        assertTrue(host, host.matches("Aria|Bella|Chloe|Dana"));
        pastClickInterval();
        dialog.findViewById(R.id.btn_rematch).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(AuRecommendDialog.RESULT_CODE_REMATCH, shadowOf(dialog).getResultCode());

        Recorded.hostsTakeRandomMatches(servers, true);
        shadowOf(main).receiveResult(dialog.getIntent(), shadowOf(dialog).getResultCode(), null);
        screens.next(ReceivedMatchActivity.class);
        assertEquals(main.getString(R.string.match_stop),
                ((TextView) main.findViewById(R.id.btn_match)).getText().toString());
    }
}
