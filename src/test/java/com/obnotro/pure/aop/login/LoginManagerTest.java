/*
 * Calls LoginManager.goFollowers on a plain activity twice, first with an empty session and then
 * with a set one, and checks what gets started through Robolectric's record of started activities;
 * each getNextStartedActivity call takes the oldest recorded intent off that record.
 */
package com.obnotro.pure.aop.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.obnotro.pure.R;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.mvvm.activity.WatchlistActivity;
import com.obnotro.pure.mvvm.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The @CheckLogin gate: logged out, a gated screen asks to log in; logged in, it opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginManagerTest {

    /**
     * Depth-first search of the view tree for a TextView whose text matches exactly; used to find
     * the warning inside the dialog's window.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void loggedOutPromptsLoginAndLoggedInOpensTheScreen() {
        // An empty session is the logged-out state this test relies on.
        UserInfo.INSTANCE.setSession("");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        LoginManager.getInstance().goFollowers(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // While logged out, no screen is started; only the prompt appears.
        assertNull(shadowOf(activity).getNextStartedActivity());
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertTrue(shows(prompt.getWindow().getDecorView(), activity.getString(R.string.go_login_warning)));
        // Confirming the prompt is what starts the login screen.
        DialogActionExtKt.getActionButton(prompt, WhichButton.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        UserInfo.INSTANCE.setSession("a-session");
        LoginManager.getInstance().goFollowers(activity);
        // No looper idling is needed here: when logged in, the start is recorded straight away.
        Intent followers = shadowOf(activity).getNextStartedActivity();
        assertEquals(WatchlistActivity.class.getName(), followers.getComponent().getClassName());
        // The default of 0 makes this check fail if the title extra is missing.
        assertEquals(1, followers.getIntExtra("title", 0));
    }
}
