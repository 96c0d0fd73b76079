package com.obnotro.pure.mvvm.activity;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.Calls;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.config.Constants;
import com.obnotro.pure.core.App;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.mvvm.reply.AutoReplyActivity;
import com.obnotro.pure.mvvm.settings.SettingsActivity;
import com.obnotro.pure.mvvm.wallet.WalletActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A payment page, opened in WebViewActivity, ends on the app's own wallet link
 * (PURE_DOMAIN/wallet?type=..&result=..): the page's client hands it to RouterUtil, which opens
 * WalletActivity with the link, and the wallet shows the result.
 */
public class WebViewActivityTest extends ServerTest {
    private final Screens screens = new Screens();

    @After
    public void closeScreens() {
        screens.closeAll();
    }

    /** A paid link (type 5, result success) opens the wallet, which reports the payment and keeps the new balance. */
    @Test
    public void walletPaymentLinkOpensTheWalletWithTheResult() throws Exception {
        LoginResponse me = Calls.login();
        WebView page = paymentPage(me);

        String paid = Constants.PURE_DOMAIN + "/wallet?type=5&result=success&gold=1200&isFirst=1&currency=USD"
                + "&price=9.99&fbPrice=9.99";
        assertTrue(client(page).shouldOverrideUrlLoading(page, paid));
        WalletActivity wallet = screens.next(WalletActivity.class);
        assertEquals(paid, wallet.getIntent().getDataString());
        assertEquals(wallet.getString(R.string.store_pay_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1200, UserInfo.INSTANCE.getGold());
    }

    /**
     * A failed payment shows the page's message and keeps the balance; a Payssion link (type 6)
     * asks the server, which has taken no payment; a link of another site stays in the web view.
     */
    @Test
    public void unpaidLinksReportTheFailureAndOtherSitesStayInThePage() throws Exception {
        LoginResponse me = Calls.login();
        WebView page = paymentPage(me);
        WebViewClient client = client(page);

        client.shouldOverrideUrlLoading(page, Constants.PURE_DOMAIN + "/wallet?type=5&result=fail&msg=Declined");
        screens.next(WalletActivity.class);
        assertEquals("Declined", ShadowToast.getTextOfLatestToast());
        assertEquals(me.gold, UserInfo.INSTANCE.getGold());

        client.shouldOverrideUrlLoading(page, Constants.PURE_DOMAIN + "/wallet?type=6&order_id=o1&transaction_id=t1");
        screens.next(WalletActivity.class);
        waitFor(() -> "Payment not completed".equals(ShadowToast.getTextOfLatestToast()));

        String other = "http://" + System.getProperty("pure.server") + "/page/return";
        assertTrue(client.shouldOverrideUrlLoading(page, other));
        assertEquals(other, shadowOf(page).getLastLoadedUrl());
        assertNull(Screens.started(WalletActivity.class));
    }

    /**
     * With the setting set, the pages of Settings → About and the auto-reply help load from the
     * stand-in server, each a page with its title.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void settingsPagesAndTheAutoReplyHelpComeFromTheStandIn() throws Exception {
        Accounts.login();
        SettingsActivity settings = screens.open(SettingsActivity.class, null);
        String aboutRow = settings.getString(R.string.appsetting_item_about);
        waitFor(() -> Accounts.row(settings.findViewById(R.id.recyclerview), aboutRow) != null);
        pastClickInterval();
        Accounts.row(settings.findViewById(R.id.recyclerview), aboutRow).performClick();
        AboutActivity about = screens.next(AboutActivity.class);
        int[][] rows = {{R.id.relative_about_privacy, R.string.about_privacy_policy},
                {R.id.relative_about_agreement, R.string.about_user_agreement},
                {R.id.relative_about_comm, R.string.about_community_convention}};
        for (int[] row : rows) {
            pastClickInterval();
            about.findViewById(row[0]).performClick();
            assertStandInPage(screens.next(WebViewActivity.class), about.getString(row[1]));
        }
        AutoReplyActivity reply = screens.open(AutoReplyActivity.class, null);
        pastClickInterval();
        reply.findViewById(R.id.auto_reply_help).performClick();
        assertStandInPage(screens.next(WebViewActivity.class), reply.getString(R.string.auto_reply_title));
    }

    private static void assertStandInPage(WebViewActivity web, String title) throws IOException {
        String url = shadowOf((WebView) web.findViewById(R.id.wv_web)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://" + System.getProperty("pure.server") + "/"));
        assertTrue(html(url), html(url).contains("<title>" + title + "</title>"));
    }

    /** The page at this address, as the web view would get it. */
    public static String html(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The UPI page the store opens for the user, in the web view. */
    private WebView paymentPage(LoginResponse me) throws Exception {
        JsonObject upi = Accounts.post("/payment/upi", me.session, new JsonObject());
        WebViewActivity web = screens.open(WebViewActivity.class, new Intent(App.instance, WebViewActivity.class)
                .putExtra("url", upi.get("url").getAsString()));
        WebView page = web.findViewById(R.id.wv_web);
        assertEquals(upi.get("url").getAsString(), shadowOf(page).getLastLoadedUrl());
        return page;
    }

    private static WebViewClient client(WebView page) {
        return shadowOf(page).getWebViewClient();
    }
}
