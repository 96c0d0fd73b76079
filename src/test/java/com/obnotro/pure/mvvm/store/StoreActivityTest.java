package com.obnotro.pure.mvvm.store;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.billing.billingrepo.BillingRepository;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.mvvm.activity.WebViewActivity;
import com.obnotro.pure.mvvm.activity.WebViewActivityTest;
import com.obnotro.pure.mvvm.wallet.WalletActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Collections;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StoreActivityTest extends ServerTest {
    private final Screens screens = new Screens();

    /** Each store closes with its test, so that its open dialog does not hold the dialog tag. */
    @After
    public void closeScreens() {
        screens.closeAll();
    }

    private static int gold(LoginResponse me) {
        return Accounts.get("/user/me/info", me.session).get("gold").getAsInt();
    }

    /** A showing dialog with this text, or null. */
    private static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && Accounts.withText(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The store lists the server's coin packs (/payment/goods), each with its price. */
    @Test
    public void storeShowsThePacksWithTheirPrices() throws Exception {
        Accounts.login();
        StoreActivity screen = screens.open(StoreActivity.class, null);
        RecyclerView goods = screen.findViewById(R.id.playstore_goods);
        waitFor(() -> goods.getChildCount() == 3);

        assertEquals("USD$0.99", ((TextView) Accounts.row(goods, "100 coins").findViewById(R.id.btn_buy)).getText().toString());
        assertEquals("USD$4.99", ((TextView) Accounts.row(goods, "550 coins").findViewById(R.id.btn_buy)).getText().toString());
        assertEquals("USD$9.99", ((TextView) Accounts.row(goods, "1200 coins and 3 premium days").findViewById(R.id.btn_buy)).getText().toString());
    }

    /**
     * Buying a pack through Google Play, where no store answers: the pay types of the pack are
     * offered, and picking Google Play ends in the "not available" notice; no coin is added.
     */
    @Test
    public void buyingAtAnUnpaidStoreShowsTheFailure() throws Exception {
        LoginResponse me = Accounts.login();
        int before = gold(me);
        RechargeDialogActivity screen = screens.open(RechargeDialogActivity.class, null);
        RecyclerView goods = screen.findViewById(R.id.playstore_goods);
        waitFor(() -> Accounts.row(goods, "550 coins") != null);
        String unavailable = screen.getString(R.string.store_gppay_init_failure);
        // Opening the store already found no billing service: the notice is up once; close it.
        waitFor(() -> dialogWith(unavailable) != null);
        dialogWith(unavailable).dismiss();

        pastClickInterval();
        Accounts.row(goods, "550 coins").findViewById(R.id.btn_buy).performClick();
        RecyclerView payTypes = ShadowDialog.getLatestDialog().findViewById(R.id.premium_list);
        waitFor(() -> payTypes.getChildCount() == 3);
        Accounts.row(payTypes, "Card").performClick();

        waitFor(() -> dialogWith(unavailable) != null);
        assertEquals(String.valueOf(before), ((TextView) screen.findViewById(R.id.balance_gold)).getText().toString());
        assertEquals(before, gold(me));
    }

    /**
     * Mobikwik and Payssion each open the stand-in provider's page (Mobikwik through the form the
     * store writes, which posts to it); its button returns to the wallet with the app's not-paid
     * answer, and no coin is added.
     */
    @Test
    public void mobikwikAndPayssionPagesReturnToTheWalletUnpaid() throws Exception {
        LoginResponse me = Accounts.login();
        int before = gold(me);
        StoreActivity screen = screens.open(StoreActivity.class, null);
        RecyclerView goods = screen.findViewById(R.id.playstore_goods);
        waitFor(() -> goods.getChildCount() == 3);
        for (String payType : new String[]{"Mobikwik", "Payssion"}) {
            pastClickInterval();
            Accounts.row(goods, "550 coins").findViewById(R.id.btn_buy).performClick();
            waitFor(() -> dialogWith(payType) != null);
            Accounts.row(dialogWith(payType).findViewById(R.id.premium_list), payType).performClick();
            WebView page = screens.next(WebViewActivity.class).findViewById(R.id.wv_web);
            String url = shadowOf(page).getLastLoadedUrl();
            if (url.startsWith("content:")) {
                byte[] form = screen.getContentResolver().openInputStream(Uri.parse(url)).readAllBytes();
                Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(new String(form, StandardCharsets.UTF_8));
                assertTrue(action.find());
                url = action.group(1);
            }
            Matcher button = Pattern.compile("href=\"([^\"]+)\"").matcher(WebViewActivityTest.html(url));
            assertTrue(url, button.find());
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, button.group(1)));
            screens.next(WalletActivity.class);
            waitFor(() -> "Payment not completed".equals(ShadowToast.getTextOfLatestToast()));
            ShadowToast.reset();
        }
        assertEquals(before, gold(me));
        assertEquals(before, UserInfo.INSTANCE.getGold());
    }

    /**
     * A purchase Google Play hands back (signed by the licence key in force) is kept, and once
     * handed on for the server check (/payment/verify/google-pay) the pack's coins are added.
     * The consume step cannot reach a store here, so the kept purchase goes the way the app sends
     * purchases left from an earlier run (queryLocalPurchase).
     */
    @Test
    public void aPurchaseVerifiedByTheServerRaisesTheBalance() throws Exception {
        LoginResponse me = Accounts.login();
        int before = gold(me);
        StoreActivity screen = screens.open(StoreActivity.class, null);
        RecyclerView goods = screen.findViewById(R.id.playstore_goods);
        waitFor(() -> goods.getChildCount() == 3);

        // A key pair of this test's own stands for the Play licence key.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        BillingRepository repository = BillingRepository.getInstance((Application) RuntimeEnvironment.getApplication());
        repository.startDataSourceConnections(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        Purchase purchase = signed(keys, "{\"orderId\":\"GPA.test-" + UUID.randomUUID() + "\","
                + "\"packageName\":\"com.obnotro.pure\",\"productId\":\"coins_550\","
                + "\"purchaseTime\":" + System.currentTimeMillis() + ",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-" + UUID.randomUUID() + "\",\"acknowledged\":false}");

        repository.onPurchasesUpdated(BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.OK).build(), Collections.singletonList(purchase));
        repository.queryLocalPurchase();

        String paid = screen.getString(R.string.store_pay_success);
        waitFor(() -> paid.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 550, gold(me));
        assertEquals(String.valueOf(before + 550), ((TextView) screen.findViewById(R.id.balance_gold)).getText().toString());
    }

    private static Purchase signed(KeyPair keys, String json) throws Exception {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(json.getBytes(StandardCharsets.UTF_8));
        return new Purchase(json, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
    }
}
