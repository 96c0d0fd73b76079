package com.obnotro.pure.mvvm.luckyspin;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.mvvm.luckyspin.vip.PremiumLuckyWheelActivity;
import com.obnotro.pure.mvvm.main.MainActivity;
import com.obnotro.pure.widgets.LuckyDrawView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

public class LuckyWheelActivityTest extends ServerTest {
    private final Screens screens = new Screens();

    /** Art that is no image file decodes to null, as on a device. */
    @Before
    public void decodeImagesOnly() {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    @After
    public void closeScreens() {
        screens.closeAll();
    }

    /**
     * Me → Win coins daily, GO: a spin costs 100 coins; when the highlight stops, the prize the
     * server drew is shown and the balance on screen and on the server is the old one less the
     * cost plus the prize.
     */
    @Test
    public void spinningTheWheelCreditsThePrize() throws Exception {
        LoginResponse me = Accounts.login();
        MainActivity main = screens.open(MainActivity.class, null);
        LuckyWheelActivity screen = fromMe(main, me, R.id.daily_win_gold, LuckyWheelActivity.class);
        assertEquals(screen.getString(R.string.lucky_spin_cost, "100"),
                ((TextView) screen.findViewById(R.id.tv_cost)).getText().toString());

        tapGo(screen);
        // The highlight runs its laps on a thread of its own in real time (several seconds).
        for (int i = 0; i < 1600 && shown(R.id.tv) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        int after = Accounts.get("/user/me/info", me.session).get("gold").getAsInt();
        int prize = after - me.gold + 100;
        assertTrue("prize " + prize, List.of(10, 20, 30, 50, 100, 200, 300, 500).contains(prize));
        assertEquals(screen.getString(R.string.win_gold, String.valueOf(prize)), shown(R.id.tv));
        assertEquals(String.valueOf(after), ((TextView) screen.findViewById(R.id.balance_gold)).getText().toString());
    }

    /** With fewer coins than a spin costs (the server keeps 0), GO shows the server's refusal. */
    @Test
    public void tooFewCoinsAreRefused() throws Exception {
        LoginResponse me = Accounts.login();
        JsonObject crown = new JsonObject();
        crown.addProperty("rid", 3);
        crown.addProperty("aid", "h1003");
        Accounts.post("/gift/send", me.session, crown);
        LuckyWheelActivity screen = screens.open(LuckyWheelActivity.class, null);
        waitFor(() -> drawn(screen));

        tapGo(screen);
        waitFor(() -> "Not enough coins".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Accounts.get("/user/me/info", me.session).get("gold").getAsInt());
    }

    /**
     * Me → VIP daily check-in, GO: the not-premium prompt until the user is VIP; then the free spin
     * shows what was won and the balance the server keeps.
     */
    @Test
    public void vipWheelPromptsOthersAndSpinsForVip() throws Exception {
        LoginResponse me = Accounts.login();
        MainActivity main = screens.open(MainActivity.class, null);
        PremiumLuckyWheelActivity screen = fromMe(main, me, R.id.vip_daily_sign, PremiumLuckyWheelActivity.class);
        tapGo(screen);
        assertEquals(screen.getString(R.string.you_not_premium), shown(R.id.title));

        JsonObject topUp = new JsonObject();
        topUp.addProperty("productId", "coins_550");
        topUp.addProperty("purchaseToken", "token-" + UUID.randomUUID());
        Accounts.post("/payment/verify/google-pay", me.session, topUp);
        Accounts.get("/user/vip/approve", me.session);
        screen.finish();
        screens.closeFinished();
        screen = fromMe(main, me, R.id.vip_daily_sign, PremiumLuckyWheelActivity.class);
        tapGo(screen);
        waitFor(() -> shown(R.id.close) != null);
        int after = Accounts.get("/user/me/info", me.session).get("gold").getAsInt();
        assertEquals(String.valueOf(after), ((TextView) screen.findViewById(R.id.balance_gold)).getText().toString());
    }

    /** Me tab (once it has the user from the server) → entry: the wheel, once drawn with its prizes. */
    private <T extends Activity> T fromMe(MainActivity main, LoginResponse me, int entry, Class<T> type)
            throws Exception {
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(4).view.performClick();
        JsonObject info = Accounts.get("/user/me/info", me.session);
        waitFor(() -> UserInfo.INSTANCE.getGold() == info.get("gold").getAsInt()
                && UserInfo.INSTANCE.getVipLevel() == info.get("vip_level").getAsInt());
        pastClickInterval();
        main.findViewById(entry).performClick();
        T screen = screens.next(type);
        waitFor(() -> drawn(screen));
        return screen;
    }

    /** Draws the wheel as its window does; true once it draws its prizes and GO. */
    private static boolean drawn(Activity screen) {
        LuckyDrawView wheel = screen.findViewById(R.id.lucky_draw);
        Canvas canvas = new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888));
        wheel.draw(canvas);
        return shadowOf(canvas).getTextHistoryCount() > 0;
    }

    /** A finger pressed and lifted on the centre cell, GO. */
    private static void tapGo(Activity screen) {
        LuckyDrawView wheel = screen.findViewById(R.id.lucky_draw);
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the view of this id in the dialog on top, or null while none shows it. */
    private static String shown(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || dialog.findViewById(id) == null) {
            return null;
        }
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
