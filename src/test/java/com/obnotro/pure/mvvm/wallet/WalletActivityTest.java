/*
 * Builds a known coin history on the server through its API, then checks the wallet screen and the
 * statement against it. The history is a verified 550-coin purchase, a premium buy with pid 7 and
 * the welcome bonus, whose amounts are read from statement rows by their titles. The expected
 * balance is read from the server after both calls, not computed, so the wallet check holds
 * whatever the starting balance.
 */
package com.obnotro.pure.mvvm.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.mvvm.statement.CoinsStatementActivity;

import org.junit.After;
import org.junit.Test;

import java.util.UUID;

public class WalletActivityTest extends ServerTest {
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.closeAll();
    }

    /**
     * The wallet shows the balance the server keeps, and its history menu opens the statement with
     * each change of it.
     */
    @Test
    public void walletShowsTheBalanceAndTheStatementTheChanges() throws Exception {
        LoginResponse me = Accounts.login();
        JsonObject topUp = new JsonObject();
        topUp.addProperty("productId", "coins_550");
        topUp.addProperty("purchaseToken", "token-" + UUID.randomUUID());
        // The purchase goes straight to the verify endpoint with a fresh token, so its coins are
        // added without the store screen.
        Accounts.post("/payment/verify/google-pay", me.session, topUp);
        Accounts.get("/payment/premium/buy", me.session, "pid", "7");
        int gold = Accounts.get("/user/me/info", me.session).get("gold").getAsInt();

        WalletActivity wallet = screens.open(WalletActivity.class, null);
        TextView money = wallet.findViewById(R.id.txt_wallet_money);
        // The balance is shown after the screen opens, so its text is polled. contentEquals
        // compares against the CharSequence as it is.
        waitFor(() -> String.valueOf(gold).contentEquals(money.getText()));

        shadowOf(wallet).clickMenuItem(R.id.action_history);
        CoinsStatementActivity statement = screens.next(CoinsStatementActivity.class);
        // The statement list may not exist yet when the screen opens, so it is found again on each
        // poll. The bonus row is taken as the sign that the rows have loaded.
        waitFor(() -> lines(statement) != null && Accounts.row(lines(statement), "Welcome bonus") != null);
        ViewGroup lines = lines(statement);
        assertEquals("+550", money(lines, "Recharge coins_550"));
        assertEquals("-300", money(lines, "Premium 7 days"));
        assertEquals("+200", money(lines, "Welcome bonus"));
    }

    private static ViewGroup lines(CoinsStatementActivity statement) {
        return Accounts.findList(statement.getWindow().getDecorView());
    }

    private static String money(ViewGroup lines, String title) {
        View line = Accounts.row(lines, title);
        // A missing row fails here with its title as the message, instead of with a
        // NullPointerException on the next line.
        assertNotNull(title, line);
        return ((TextView) line.findViewById(R.id.money)).getText().toString();
    }
}
