/*
 * Tests the premium purchase end to end. It first buys coins through the Google Pay verify
 * endpoint, opens PremiumMemberActivity, buys the first plan through the confirm dialog, then
 * checks the screen and the server's account info for the lower balance and premium status. Texts
 * on screen are compared against the app's own string resources formatted with the expected
 * values.
 */
package com.obnotro.pure.mvvm.premium;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.model.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

public class PremiumMemberActivityTest extends ServerTest {

    /** Buying the first plan (7 days for 300 coins) takes the coins and turns premium on. */
    @Test
    public void buyingPremiumWithCoinsLowersTheBalanceAndTurnsPremiumOn() throws Exception {
        LoginResponse me = Accounts.login();
        JsonObject topUp = new JsonObject();
        topUp.addProperty("productId", "coins_550");
        topUp.addProperty("purchaseToken", "token-" + UUID.randomUUID());
        // The verify answer carries the balance after the top-up; that value is the baseline for
        // every later check.
        int before = Accounts.post("/payment/verify/google-pay", me.session, topUp).get("gold").getAsInt();

        PremiumMemberActivity screen = Robolectric.buildActivity(PremiumMemberActivity.class).setup().get();
        TextView gold = screen.findViewById(R.id.balance_gold);
        TextView date = screen.findViewById(R.id.premium_date);
        // Waits for both the loaded balance and the two plan rows, so the buy button acts on a
        // filled list.
        waitFor(() -> String.valueOf(before).contentEquals(gold.getText()) && ((RecyclerView) screen.findViewById(R.id.premium_items)).getChildCount() == 2);
        assertEquals(screen.getString(R.string.premium_not_active), date.getText().toString());

        pastClickInterval();
        screen.findViewById(R.id.buy).performClick();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.content);
        // The first plan's terms are formatted into the confirm text as strings: price 300,
        // duration 7.
        assertEquals(screen.getString(R.string.premium_buy_confirm, "300", "7"), content.getText().toString());
        pastClickInterval();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        // The balance text must fall by the plan price, e.g. a baseline of 650 must turn into 350.
        waitFor(() -> String.valueOf(before - 300).contentEquals(gold.getText()));
        assertEquals(screen.getString(R.string.premium_buy_success), ShadowToast.getTextOfLatestToast());
        // premium_valid_until formatted with an empty argument yields its fixed prefix; only that
        // prefix is compared, since the date itself depends on the day the test runs.
        assertTrue(date.getText().toString().startsWith(screen.getString(R.string.premium_valid_until, "")));
        JsonObject info = Accounts.get("/user/me/info", me.session);
        assertEquals(before - 300, info.get("gold").getAsInt());
        assertTrue(info.get("isPremium").getAsBoolean());
    }
}
