/*
 * Drives the language dialog against the test server. After login it waits for the server's
 * language list to fill the dialog's list, taps one language, submits, and checks that the dialog
 * closes and that UserInfo holds the new code and name at once. The user's info on the server is
 * then polled until it carries the same code.
 */
package com.obnotro.pure.mvvm.settings.language;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.model.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LanguageChooseDialogTest extends ServerTest {

    /** The dialog keeps the language picked from the server's list and sends it on submit. */
    @Test
    public void submittingThePickedLanguageSavesAndSendsIt() throws Exception {
        LoginResponse me = Accounts.login();
        LanguageChooseDialog dialog = Robolectric.buildActivity(LanguageChooseDialog.class).setup().get();
        RecyclerView list = dialog.findViewById(R.id.recyclerView);
        // The rows come from a server call, so the list is empty right after setup, and a click
        // before this wait would find no row.
        waitFor(() -> Accounts.row(list, "Spanish") != null);

        Accounts.row(list, "Spanish").performClick();
        pastClickInterval(); // the list rebinds meanwhile, which reports the marked row
        dialog.findViewById(R.id.tv_action).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals("es", UserInfo.INSTANCE.getLanguageCode());
        assertEquals("Spanish", UserInfo.INSTANCE.getLanguage());
        waitFor(() -> "es".equals(Accounts.get("/user/me/info", me.session).get("translate_id").getAsString()));
    }
}
