/*
 * Walks a first launch through real screens against the test server. The launcher intent must name
 * the splash, and the splash asks for a permission and, once it is granted, starts login.
 * Accepting the agreement and skipping login gets a visitor session and starts the main page,
 * whose Me tab and host list are then checked. Robolectric records started intents without
 * starting them, so each step builds the next screen from the intent the one before it left. After
 * each test the shared IM client is logged out.
 */
package com.obnotro.pure.mvvm.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.core.AppInfo;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.im.IMClient;
import com.obnotro.pure.mvvm.login.LoginActivity;
import com.obnotro.pure.mvvm.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The start: launcher → splash → visitor login → main page listing the hosts, and the visitor's Me tab. */
public class SplashActivityTest extends ServerTest {

    @After
    public void closeIm() {
        // IMClient is a shared singleton, so logging out here keeps one test's IM state from
        // reaching the next.
        IMClient.getInstance().logout();
    }

    @Test
    public void launcherLeadsThroughVisitorLoginToTheHostList() throws Exception {
        // A first run on a new device
        AppInfo.INSTANCE.setDeviceId(UUID.randomUUID().toString());
        // These lines reset the shared AppInfo and UserInfo singletons to a first-run state:
        // skip-login off, no user, an empty session and the agreement not yet accepted.
        AppInfo.INSTANCE.setSkipLogin(false);
        UserInfo.INSTANCE.clear();
        UserInfo.INSTANCE.setSession("");
        UserInfo.INSTANCE.setShowAgreement(false);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The permission prompt is answered before looking for the next screen, and nextStarted
        // then expects exactly one app screen, the login page.
        grantAsTheUser(app, splash);
        Intent next = nextStarted(app);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // A user reads the page first (its buttons drop taps within 500 ms of the device's boot)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The agreement dialog is taken as the latest shown dialog, and accepting it sets the flag
        // that is checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        assertTrue(UserInfo.INSTANCE.isShowAgreement());
        login.findViewById(R.id.tv_login_skip).performClick();
        next = nextStarted(app);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Skipping login must leave a non-empty visitor session, which the server call below uses
        // to read the visitor's rid.
        assertFalse(UserInfo.INSTANCE.getSession().isEmpty());
        assertTrue(AppInfo.INSTANCE.isSkipLogin());

        JsonObject info = Accounts.get("/user/me/info", UserInfo.INSTANCE.getSession());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // the Me tab at once shows the visitor's ID and, with no invite code bound, the invite entry
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(3).select();
        assertEquals(main.getString(R.string.id, info.get("rid").getAsString()),
                ((TextView) main.findViewById(R.id.txt_my_id)).getText().toString());
        assertTrue(main.findViewById(R.id.nav_invite).isShown());
        // Host names arrive from the server after the page opens, so every shown text in the
        // window is polled until both names appear.
        waitFor(() -> texts(main.getWindow().getDecorView()).containsAll(List.of("Aria", "Bella")));
    }

    /** Answers the system's permission prompt as a user who allows it. */
    private static void grantAsTheUser(Application app, Activity activity) throws Exception {
        // The request may come after setup returns, so the last requested permission is polled
        // until one is recorded.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // Granting in the shadow changes only what later permission checks report, so the
        // activity's callback is still called by hand. A new int array is all zeros, and zero is
        // PERMISSION_GRANTED, so every requested permission reads as granted.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    /** The next screen the app started (the system's permission prompt is no screen of the app). */
    private static Intent nextStarted(Application app) throws Exception {
        List<Intent> started = new ArrayList<>();
        waitFor(() -> {
            // This loop drains every recorded start, and intents with no component are skipped so
            // only the app's own screens are counted.
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) started.add(i);
            }
            return !started.isEmpty();
        });
        // Exactly one screen start is allowed, so a flow that starts two screens fails here
        // instead of returning the first.
        assertEquals(1, started.size());
        return started.get(0);
    }

    /** The texts shown on screen under view. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree adds
        // nothing.
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are walked depth first in index order, so a shown parent holding two TextViews
        // adds their texts in that order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
