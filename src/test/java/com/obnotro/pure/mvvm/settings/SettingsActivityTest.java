/*
 * Tests the settings screen against the server: switching off calls, logging out and back in,
 * deleting the account, changing the language and the host's shorter list. open() waits until the
 * feedback row is laid out, and row() looks rows up by their title string. Logout, deletion and
 * the language change all click inside Accounts.refuseExit. Each of these flows ends with a check
 * that the app restarts at the splash screen.
 */
package com.obnotro.pure.mvvm.settings;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.mvvm.login.LoginActivity;
import com.obnotro.pure.mvvm.main.MainActivity;
import com.obnotro.pure.mvvm.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

/** A tall screen, so that every settings row is laid out. */
@Config(qualifiers = "h1200dp")
public class SettingsActivityTest extends ServerTest {

    /**
     * Builds and resumes the screen, waits for the feedback row, then calls pastClickInterval
     * before returning.
     */
    private SettingsActivity open() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        waitFor(() -> row(settings, R.string.feedback_title) != null);
        pastClickInterval();
        return settings;
    }

    /**
     * Row titled with the given string resource, or null when the list has none, as the host test
     * expects for accept-calls.
     */
    private static View row(SettingsActivity settings, int title) {
        return Accounts.row(settings.findViewById(R.id.recyclerview), settings.getString(title));
    }

    /** The restart the app makes after logout or deletion: the splash screen on a cleared task. */
    private static void assertRestartedAtSplash(SettingsActivity settings) {
        // getNextStartedActivity takes the intent off the queue, so each call checks one restart.
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly NEW_TASK with CLEAR_TASK, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
    }

    @Test
    public void turningOffAcceptCallsChangesTheServerSetting() throws Exception {
        LoginResponse me = Accounts.login();
        // A fresh login starts with random_call 1, so the switch must turn it to 0.
        assertEquals(1, Accounts.get("/user/me/info", me.session).get("random_call").getAsInt());
        SettingsActivity settings = open();

        View acceptSwitch = row(settings, R.string.accept_call_me).findViewById(R.id.cb_appsettings_item);
        assertEquals(View.VISIBLE, acceptSwitch.getVisibility());
        acceptSwitch.performClick();

        // The result is read from the server, polled until random_call turns 0.
        waitFor(() -> Accounts.get("/user/me/info", me.session).get("random_call").getAsInt() == 0);
    }

    /** Logout ends the session on the server, clears the local data, restarts; login finds the user again. */
    @Test
    public void logoutClearsTheSessionThenLoginComesBack() throws Exception {
        LoginResponse me = Accounts.login();
        // a dollar report of an earlier day, kept as the report screen keeps it
        File dollarReports = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dollar");
        // mkdirs returns true only when the folder was created, so the test starts without it.
        assertTrue(dollarReports.mkdirs());
        // One dated file holding an empty JSON object gives logout something to delete.
        Files.write(new File(dollarReports, "2026-01-01").toPath(), "{}".getBytes());
        SettingsActivity settings = open();

        // refuseExit is held only around the click and the wait for the started intent, and
        // try-with-resources closes it right after.
        try (AutoCloseable noExit = Accounts.refuseExit()) {
            settings.findViewById(R.id.logout).performClick();
            waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        }
        assertRestartedAtSplash(settings);
        assertEquals("", UserInfo.INSTANCE.getSession());
        assertEquals("", UserInfo.INSTANCE.getUid());
        assertFalse(dollarReports.exists());
        // The old session must now be refused with code 1004, read through answer rather than get.
        assertEquals(1004, Accounts.answer("/user/me/info", me.session).get("code").getAsInt());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        pastClickInterval();
        login.findViewById(R.id.tv_login_skip).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Skipping login must lead on to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // the same device logs in to the same account, with a new session
        assertEquals(me.uid, UserInfo.INSTANCE.getUid());
        assertNotEquals(me.session, UserInfo.INSTANCE.getSession());
        // The new session must work for a server call.
        Accounts.get("/user/me/info", UserInfo.INSTANCE.getSession());
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServer() throws Exception {
        LoginResponse me = Accounts.login();
        // A second account is logged in so the deleted one can be looked up from outside; the app
        // user is then set back to me because the second login came last.
        LoginResponse other = Accounts.login();
        UserInfo.INSTANCE.setUid(me.uid);
        UserInfo.INSTANCE.setSession(me.session);
        SettingsActivity settings = open();

        row(settings, R.string.delete_account).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        try (AutoCloseable noExit = Accounts.refuseExit()) {
            DialogActionExtKt.getActionButton(confirm, WhichButton.POSITIVE).performClick();
            waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
        }
        assertRestartedAtSplash(settings);
        assertEquals("", UserInfo.INSTANCE.getSession());
        // Looking up the deleted uid with the other session answers "User not found".
        assertEquals("User not found", Accounts.answer("/user/info", other.session, "aid", me.uid).get("msg").getAsString());
    }

    /** The language item sets the app's locale and restarts the app in it. */
    @Test
    public void changingTheAppLanguageSwitchesTheLocale() throws Exception {
        Accounts.login();
        SettingsActivity settings = open();
        // The default locale is saved and restored in finally, so a failure cannot leave Hindi in
        // place for later tests.
        Locale before = Locale.getDefault();
        try {
            row(settings, R.string.change_language).performClick();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            ViewGroup items = dialog.findViewById(R.id.md_recyclerview_content);
            // Waits until the dialog's language list has laid out the Hindi row.
            waitFor(() -> Accounts.row(items, "हिन्दी") != null);
            Accounts.row(items, "हिन्दी").performClick();
            // The SecurityException from refuseExit is caught here, so the checks below still run
            // after the app tries to exit.
            try (AutoCloseable noExit = Accounts.refuseExit()) {
                DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE).performClick();
            } catch (SecurityException exited) {
                // the app exits right after starting the splash screen
            }
            // Picking the Hindi row must store select value 3.
            assertEquals(3, UserInfo.INSTANCE.getAppLanguageSelect());
            assertEquals("hi", Locale.getDefault().getLanguage());
            assertEquals("hi", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales()
                    .get(0).getLanguage());
            assertRestartedAtSplash(settings);
        } finally {
            Locale.setDefault(before);
        }
    }

    /** Hosts always take calls: their settings have no accept-calls row. */
    @Test
    public void aHostHasNoAcceptCallsSwitch() throws Exception {
        Accounts.loginHost();
        SettingsActivity settings = open();
        // The host list lacks the accept-calls row yet still has delete account, so the missing
        // row is not just a list that failed to load.
        assertNull(row(settings, R.string.accept_call_me));
        assertNotNull(row(settings, R.string.delete_account));
    }
}
