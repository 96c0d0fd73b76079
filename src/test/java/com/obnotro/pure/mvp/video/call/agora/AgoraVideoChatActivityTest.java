package com.obnotro.pure.mvp.video.call.agora;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.donkingliang.labels.LabelsView;
import com.obnotro.pure.Calls;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.core.App;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.model.VideoChatMsg;
import com.obnotro.pure.mvp.video.waiting.CallingWaitActivity;
import com.obnotro.pure.mvvm.home.UserHomePageActivity;
import com.obnotro.pure.mvvm.home.comments.CommentsDialog;
import com.obnotro.pure.ui.adapter.VideoChatMsgAdapter;
import com.obnotro.pure.widgets.VideoChatKeyboardView;
import com.obnotro.pure.widgets.gridviewpager.GridViewPager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Calls to a seeded host of the stand-in servers: the host accepts over IM (1010 action 3), the
 * Agora stand-in brings both streams up, the call starts and the server bills its first minute.
 */
@Config(shadows = FileImageDecoderShadow.class)
public class AgoraVideoChatActivityTest extends ServerTest {
    private static final String TIME = "\\d\\d:\\d\\d:\\d\\d";

    private final Screens screens = new Screens();

    @After
    public void endCalls() {
        screens.closeAll();
    }

    /**
     * Home page call button, video preselected in the call-type sheet, the wait screen, the host
     * accepts, the call runs and bills 60 coins; hanging up offers the rating, which the server
     * takes (/chat/score, with its 5-coin reward for rating the call).
     */
    @Test
    public void hostCalledFromHerPageAnswersIsBilledAndRated() throws Exception {
        LoginResponse me = Calls.loginOnline(servers);
        UserHomePageActivity page = screens.open(UserHomePageActivity.class,
                new Intent(App.instance, UserHomePageActivity.class).putExtra("aid", "h1001"));
        TextView name = page.findViewById(R.id.tv_name);
        waitFor(() -> "Aria".contentEquals(name.getText()));

        pastClickInterval();
        page.findViewById(R.id.btn_video_call).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_chat).performClick();
        assertFalse(sheet.isShowing());

        CallingWaitActivity wait = screens.next(CallingWaitActivity.class);
        AgoraVideoChatActivity call = screens.next(AgoraVideoChatActivity.class);
        assertTrue(wait.isFinishing());
        TextView time = call.findViewById(R.id.txt_time);
        waitFor(() -> time.getText().toString().matches(TIME));
        waitFor(() -> Calls.gold(me.session) == me.gold - 60);
        assertEquals("Aria", ((TextView) call.findViewById(R.id.txt_live_name)).getText().toString());

        pastClickInterval();
        call.findViewById(R.id.fab_handup).performClick();
        assertTrue(call.isFinishing());
        screens.closeFinished();

        CommentsDialog rating = screens.next(CommentsDialog.class);
        assertEquals("Aria", ((TextView) rating.findViewById(R.id.userNickname)).getText().toString());
        assertTrue(((TextView) rating.findViewById(R.id.callingTime)).getText().toString().matches(TIME));
        LabelsView labels = rating.findViewById(R.id.labels);
        labels.getChildAt(0).performClick();
        pastClickInterval();
        rating.findViewById(R.id.btn_dialog_comments_rateus).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null);
        assertEquals(rating.getString(R.string.comments_update_success),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        assertEquals(me.gold - 60 + 5, Calls.gold(me.session));
    }

    /** A rose from the gift panel: the server takes its 10 coins, the call shows it and the balance falls. */
    @Test
    public void giftSentInACallCostsCoinsAndShowsInTheCall() throws Exception {
        LoginResponse me = Calls.loginOnline(servers);
        screens.open(UserHomePageActivity.class, new Intent(App.instance, UserHomePageActivity.class).putExtra("aid", "h1002"));
        AgoraVideoChatActivity call = callHost("h1002", "Bella");
        waitFor(() -> Calls.gold(me.session) == me.gold - 60);
        int billed = me.gold - 60;

        pastClickInterval();
        call.findViewById(R.id.fab_open_gift).performClick();
        GridViewPager pages = call.findViewById(R.id.recyclerview_gift);
        waitFor(() -> pages.getChildCount() > 0 && ((GridView) pages.getChildAt(0)).getAdapter().getCount() > 0);
        GridView gifts = (GridView) pages.getChildAt(0);
        assertEquals("Rose", ((TextView) gifts.getAdapter().getView(0, null, gifts).findViewById(R.id.txt_gift_item_name))
                .getText().toString());
        gifts.performItemClick(gifts.getAdapter().getView(0, null, gifts), 0, 0);

        waitFor(() -> Calls.gold(me.session) == billed - 10);
        RecyclerView chat = ((VideoChatKeyboardView) call.findViewById(R.id.keyboard_view)).getChatRecyclerView();
        waitFor(() -> chat.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, chat.getVisibility());
        assertEquals(call.getString(R.string.room_send_gift, "Rose", 1),
                ((VideoChatMsgAdapter) chat.getAdapter()).getItem(0).getContent());
        TextView coins = call.findViewById(R.id.txt_gift_coins);
        waitFor(() -> Integer.parseInt(coins.getText().toString()) <= billed - 10);

        // hanging up (back on her page) offers the rating, which is not taken here
        pastClickInterval();
        call.findViewById(R.id.fab_handup).performClick();
        screens.closeFinished();
        CommentsDialog rating = screens.next(CommentsDialog.class);
        assertEquals("Bella", ((TextView) rating.findViewById(R.id.userNickname)).getText().toString());
    }

    /** A video call to the host, as the call-type sheet places it, up to the running call. */
    private AgoraVideoChatActivity callHost(String aid, String name) throws InterruptedException {
        VideoChatMsg msg = new VideoChatMsg();
        msg.isSelfCaller = true;
        msg.aid = aid;
        msg.type = 0;
        msg.name = name;
        msg.gender = 2;
        msg.timestamp = System.currentTimeMillis();
        CallingWaitActivity.startActivity(App.instance, msg, false);
        screens.next(CallingWaitActivity.class);
        AgoraVideoChatActivity call = screens.next(AgoraVideoChatActivity.class);
        TextView time = call.findViewById(R.id.txt_time);
        waitFor(() -> time.getText().toString().matches(TIME));
        assertNotNull(call.findViewById(R.id.fab_handup));
        return call;
    }
}
