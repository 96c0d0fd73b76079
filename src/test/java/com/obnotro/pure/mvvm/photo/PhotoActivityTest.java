/*
 * Drives the private-photo flow against a running server. It opens the home page of aid h1001
 * through the shared Screens helper, taps the first private photo to reach PhotoActivity, then
 * presses the unlock button. Each test checks the outcome twice: on screen through the layout_pay
 * lock, and on the server through the banner info's has_paid and the account's gold. close() calls
 * closeAll on the shared Screens after each test.
 */
package com.obnotro.pure.mvvm.photo;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.mvvm.home.UserHomePageActivity;
import com.obnotro.pure.mvvm.store.StoreActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Aria's private photo (30 coins), opened from her home page, shown locked until it is paid. */
public class PhotoActivityTest extends ServerTest {
    /**
     * Opens and collects the screens that openPrivatePhoto and the tests use; close() calls
     * closeAll on it after every test.
     */
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.closeAll();
    }

    /**
     * Opens the home page for aid h1001, waits for a row in its private-photo list, taps the first
     * row and takes the PhotoActivity that follows. It returns only once the lock is visible and
     * the unlock button reads 30, so each test starts from a locked photo priced 30.
     */
    private PhotoActivity openPrivatePhoto() throws Exception {
        UserHomePageActivity page = screens.open(UserHomePageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserHomePageActivity.class)
                        .putExtra("aid", "h1001"));
        RecyclerView photos = page.findViewById(R.id.rv_private);
        waitFor(() -> photos.getChildCount() > 0);
        pastClickInterval();
        photos.getChildAt(0).performClick();
        PhotoActivity photo = screens.next(PhotoActivity.class);
        View lock = photo.findViewById(R.id.layout_pay);
        waitFor(() -> lock.getVisibility() == View.VISIBLE);
        assertEquals("30", ((TextView) photo.findViewById(R.id.btn_unlock)).getText().toString());
        return photo;
    }

    /**
     * Asks the server whether this session has paid for the photo, keyed by the id extra the photo
     * screen was started with; the tests expect 1 after a purchase and 0 when nothing was bought.
     */
    private static int paid(LoginResponse me, PhotoActivity photo) throws Exception {
        return Accounts.get("/user/banner/info", me.session, "img_id", photo.getIntent().getStringExtra("id"))
                .get("has_paid").getAsInt();
    }

    /** With enough coins the price is paid: the lock goes, and the server has the photo paid. */
    @Test
    public void enoughCoinsUnlockThePhoto() throws Exception {
        LoginResponse me = Accounts.login();
        PhotoActivity photo = openPrivatePhoto();

        pastClickInterval();
        photo.findViewById(R.id.btn_unlock).performClick();
        View lock = photo.findViewById(R.id.layout_pay);
        waitFor(() -> lock.getVisibility() == View.GONE);
        assertEquals(1, paid(me, photo));
        // The server balance drops by exactly the price: a login with 100 gold must now read 70.
        assertEquals(me.gold - 30, Accounts.get("/user/me/info", me.session).get("gold").getAsInt());
    }

    /** With fewer coins than the price (as the app knows the balance) the store opens; nothing is paid. */
    @Test
    public void tooFewCoinsOpenTheStore() throws Exception {
        LoginResponse me = Accounts.login();
        // Only the app's cached balance is set to 29, one below the price; the server still holds
        // me.gold, which the last check finds unchanged.
        UserInfo.INSTANCE.setGold(29);
        PhotoActivity photo = openPrivatePhoto();

        pastClickInterval();
        photo.findViewById(R.id.btn_unlock).performClick();
        // The store screen must have been started in place of a payment.
        assertNotNull(Screens.started(StoreActivity.class));
        assertEquals(0, paid(me, photo));
        assertEquals(me.gold, Accounts.get("/user/me/info", me.session).get("gold").getAsInt());
    }
}
