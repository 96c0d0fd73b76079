/*
 * Checks the host's dollar report. After a fan sends the host a gift of rid 2,
 * HostDollarReportActivity's day list must hold a "Gift: Heart" row whose gold column reads +50.
 * The row is found by its title in day_recyclerview, polling until the screen's own load brings it
 * in.
 */
package com.obnotro.pure.mvvm.report;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.model.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HostDollarReportActivityTest extends ServerTest {

    /** The host's dollar income of today lists what a fan's gift earned. */
    @Test
    public void hostSeesTodaysDollarIncome() throws Exception {
        LoginResponse fan = Accounts.login();
        LoginResponse host = Accounts.loginHost();
        JsonObject gift = new JsonObject();
        gift.addProperty("rid", 2);
        gift.addProperty("aid", host.uid);
        gift.addProperty("gnum", 1);
        Accounts.post("/gift/send", fan.session, gift);

        HostDollarReportActivity screen = Robolectric.buildActivity(HostDollarReportActivity.class).setup().get();
        ViewGroup day = screen.findViewById(R.id.day_recyclerview);
        waitFor(() -> Accounts.row(day, "Gift: Heart") != null);
        View row = Accounts.row(day, "Gift: Heart");
        // The earning is shown signed, as +50.
        assertEquals("+50", ((TextView) row.findViewById(R.id.gold)).getText().toString());
    }
}
