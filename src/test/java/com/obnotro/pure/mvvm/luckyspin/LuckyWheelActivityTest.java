package com.obnotro.pure.mvvm.luckyspin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.widgets.LuckyDrawView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public class LuckyWheelActivityTest extends ServerTest {

    /**
     * A spin costs 100 coins; when the highlight stops, the prize the server drew is shown and
     * the balance on screen and on the server is the old one less the cost plus the prize.
     */
    @Test
    public void spinningTheWheelCreditsThePrize() throws Exception {
        LoginResponse me = Accounts.login();
        int before = Accounts.get("/user/me/info", me.session).get("gold").getAsInt();
        LuckyWheelActivity screen = Robolectric.buildActivity(LuckyWheelActivity.class).setup().get();
        TextView cost = screen.findViewById(R.id.tv_cost);
        String costText = screen.getString(R.string.lucky_spin_cost, "100");
        waitFor(() -> costText.contentEquals(cost.getText()));

        // The wheel learns where its centre button is when it is drawn; the user then taps it.
        LuckyDrawView wheel = screen.findViewById(R.id.lucky_draw);
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

        // The highlight runs its laps on a thread of its own in real time (several seconds).
        for (int i = 0; i < 1600 && won(screen) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue("no prize shown", won(screen) != null);
        int after = Accounts.get("/user/me/info", me.session).get("gold").getAsInt();
        int prize = after - before + 100;
        assertTrue("prize " + prize, List.of(10, 20, 30, 50, 100, 200, 300, 500).contains(prize));
        assertEquals(screen.getString(R.string.win_gold, String.valueOf(prize)), won(screen));
        assertEquals(String.valueOf(after), ((TextView) screen.findViewById(R.id.balance_gold)).getText().toString());
    }

    /** The text of the prize dialog ("You won N coins!"), or null while none is showing. */
    private static String won(LuckyWheelActivity screen) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.tv) == null) {
            return null;
        }
        return ((TextView) dialog.findViewById(R.id.tv)).getText().toString();
    }
}
