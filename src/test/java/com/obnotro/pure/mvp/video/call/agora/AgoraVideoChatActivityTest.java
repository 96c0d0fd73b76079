package com.obnotro.pure.mvp.video.call.agora;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
import com.obnotro.pure.core.UserManager;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.model.VideoChatMsg;
import com.obnotro.pure.mvp.video.gift.GiftFilePath;
import com.obnotro.pure.mvp.video.waiting.CallingWaitActivity;
import com.obnotro.pure.mvvm.home.UserHomePageActivity;
import com.obnotro.pure.mvvm.home.comments.CommentsDialog;
import com.obnotro.pure.ui.adapter.VideoChatMsgAdapter;
import com.obnotro.pure.widgets.VideoChatKeyboardView;
import com.obnotro.pure.widgets.gridviewpager.GridViewPager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/**
 * Calls to a seeded host of the stand-in servers: the host accepts over IM (1010 action 3), the
 * Agora stand-in brings both streams up, the call starts and the server bills each started minute
 * at the price the app shows.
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
     * accepts, the call runs and bills the sheet's price, shown as the coins left; hanging up offers
     * the rating, which the server takes (/chat/score, with its 5-coin reward for rating the call).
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
        int price = UserManager.INSTANCE.getVideoCallPrice(false);
        assertEquals(page.getString(R.string.video_call_price, String.valueOf(price)),
                ((TextView) sheet.findViewById(R.id.tv_video_call_price)).getText().toString());
        sheet.findViewById(R.id.btn_chat).performClick();
        assertFalse(sheet.isShowing());

        CallingWaitActivity wait = screens.next(CallingWaitActivity.class);
        AgoraVideoChatActivity call = screens.next(AgoraVideoChatActivity.class);
        assertTrue(wait.isFinishing());
        TextView time = call.findViewById(R.id.txt_time);
        waitFor(() -> time.getText().toString().matches(TIME));
        waitFor(() -> Calls.gold(me.session) == me.gold - price);
        TextView left = call.findViewById(R.id.txt_coin);
        waitFor(() -> call.getString(R.string.left_diamonds_min, me.gold - price, price)
                .contentEquals(left.getText()));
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
        assertEquals(me.gold - price + 5, Calls.gold(me.session));
    }

    /**
     * A rose from the gift panel: the server takes its 10 coins, the call shows it and the shown
     * balance falls by them once, to the balance the server keeps. A rose file left on disk by an
     * older version of the gift is fetched again.
     */
    @Test
    public void giftSentInACallCostsCoinsAndShowsInTheCall() throws Exception {
        LoginResponse me = Calls.loginOnline(servers);
        Files.write(Paths.get(GiftFilePath.getActGiftPath(1)), new byte[]{1});
        screens.open(UserHomePageActivity.class, new Intent(App.instance, UserHomePageActivity.class).putExtra("aid", "h1002"));
        AgoraVideoChatActivity call = callHost("h1002", "Bella");
        int billed = me.gold - UserManager.INSTANCE.getVideoCallPrice(false);
        waitFor(() -> Calls.gold(me.session) == billed);

        pastClickInterval();
        call.findViewById(R.id.fab_open_gift).performClick();
        GridViewPager pages = call.findViewById(R.id.recyclerview_gift);
        waitFor(() -> pages.getChildCount() > 0 && ((GridView) pages.getChildAt(0)).getAdapter().getCount() > 0);
        waitFor(() -> GiftFilePath.getAnimatorFile(1) != null);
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
        waitFor(() -> String.valueOf(billed - 10).contentEquals(coins.getText()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(String.valueOf(Calls.gold(me.session)), coins.getText().toString());

        // hanging up (back on her page) offers the rating, which is not taken here
        pastClickInterval();
        call.findViewById(R.id.fab_handup).performClick();
        screens.closeFinished();
        CommentsDialog rating = screens.next(CommentsDialog.class);
        assertEquals("Bella", ((TextView) rating.findViewById(R.id.userNickname)).getText().toString());
    }

    /**
     * Each started minute is billed (minutes of 0.6 s here) until the coins can't pay the next one:
     * the server ends the call with the out-of-coins stop, showing what it keeps.
     */
    @Test
    public void callEndsWhenTheCoinsCantPayTheNextMinute() throws Exception {
        LoginResponse me = Calls.loginOnline(servers);
        int price = UserManager.INSTANCE.getVideoCallPrice(false);
        servers.setCallMinuteMs(600);
        AgoraVideoChatActivity call;
        try {
            call = callHost("h1003", "Chloe");
            waitFor(() -> Calls.gold(me.session) < me.gold - price);
            waitFor(call::isFinishing);
        } finally {
            servers.setCallMinuteMs(60_000);
        }
        assertEquals(me.gold % price, Calls.gold(me.session));
        TextView coins = call.findViewById(R.id.txt_gift_coins);
        assertEquals(String.valueOf(me.gold % price), coins.getText().toString());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.videochat_gold_is_empty),
                ShadowToast.getTextOfLatestToast());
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
