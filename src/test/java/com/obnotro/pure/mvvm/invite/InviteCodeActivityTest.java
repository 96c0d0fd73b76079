/*
 * Checks the invite-code screen against the test server in two steps. A code the server refuses
 * shows the server's toast, leaves the screen open and keeps show_bind at 1. A host's code,
 * entered with surrounding spaces, finishes the screen with the success string and sets show_bind
 * to 0.
 */
package com.obnotro.pure.mvvm.invite;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.model.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class InviteCodeActivityTest extends ServerTest {

    /** A code the server refuses shows its message and keeps the screen; a host's code binds. */
    @Test
    public void badCodeShowsTheServersErrorThenAGoodCodeBinds() throws Exception {
        LoginResponse me = Accounts.login();
        InviteCodeActivity screen = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        EditText code = screen.findViewById(R.id.et_invite_code);

        code.setText("NOSUCHCODE");
        pastClickInterval();
        screen.findViewById(R.id.btn_bind).performClick();
        // The expected text is the server's refusal message, not a string resource of the app.
        waitFor(() -> "Invalid invite code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // A refused code changes nothing on the server: show_bind is still 1.
        assertEquals(1, Accounts.get("/user/me/info", me.session).get("show_bind").getAsInt());

        // The padding shows that a code with surrounding spaces still binds.
        code.setText(" ARIA1001 ");
        pastClickInterval();
        screen.findViewById(R.id.btn_bind).performClick();
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.invite_code_bind_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Accounts.get("/user/me/info", me.session).get("show_bind").getAsInt());
    }
}
