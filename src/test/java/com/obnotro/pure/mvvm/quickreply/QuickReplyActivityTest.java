/*
 * Tests the quick-reply list against the server. A text reply is added through the input dialog,
 * checked in the list and in the server's stored replies, then deleted from its row. Separately,
 * fifteen stored replies make both add buttons refuse. loaded() is the readiness check both tests
 * wait on before the first click, and serverReplies reads what the server holds for the session.
 */
package com.obnotro.pure.mvvm.quickreply;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.model.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuickReplyActivityTest extends ServerTest {

    /**
     * True once the view model's get LiveData holds a value that reports success; a null value or
     * a failed answer both count as not yet loaded.
     */
    private static boolean loaded(QuickReplyActivity screen) {
        return screen.getMViewModel().getGetLiveData().getValue() != null
                && screen.getMViewModel().getGetLiveData().getValue().isSuccess();
    }

    /**
     * The list array of the quickReply/get answer for this session; its size is the number of
     * stored replies.
     */
    private static JsonArray serverReplies(LoginResponse me) {
        return Accounts.get("/msg/quickReply/get", me.session).getAsJsonArray("list");
    }

    /**
     * The add dialog refuses blank text; a text reply is added on the server and listed (with its
     * leading slash), and its delete button removes it from both.
     */
    @Test
    public void aTextReplyIsAddedThenDeleted() throws Exception {
        LoginResponse me = Accounts.login();
        QuickReplyActivity screen = Robolectric.buildActivity(QuickReplyActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> loaded(screen));

        pastClickInterval();
        screen.findViewById(R.id.add_quick_text).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        EditText input = DialogInputExtKt.getInputField(dialog);
        View add = DialogActionExtKt.getActionButton(dialog, WhichButton.POSITIVE);
        // Text made only of spaces must be refused: the field shows the warning and the dialog
        // stays open.
        input.setText("   ");
        add.performClick();
        assertEquals(screen.getString(R.string.quick_reply_warning), input.getError().toString());
        assertTrue(dialog.isShowing());

        input.setText("See you tonight");
        add.performClick();
        assertFalse(dialog.isShowing());
        // Rows show the reply with a leading slash while the server stores the bare text, so the
        // row and the stored body are matched with different strings.
        waitFor(() -> Accounts.row(list, "/See you tonight") != null);
        JsonArray stored = serverReplies(me);
        assertEquals(1, stored.size());
        assertEquals("See you tonight", stored.get(0).getAsJsonObject().get("reply_body").getAsString());

        pastClickInterval();
        Accounts.row(list, "/See you tonight").findViewById(R.id.delete).performClick();
        // The row must leave the list before the server is asked, so the count read next reflects
        // the delete.
        waitFor(() -> Accounts.row(list, "/See you tonight") == null);
        assertEquals(0, serverReplies(me).size());
    }

    /** With 15 replies stored, both add buttons refuse with the limit message and open nothing. */
    @Test
    public void fifteenRepliesAreTheLimit() throws Exception {
        LoginResponse me = Accounts.login();
        // Fifteen text replies (reply_type 0) are posted straight to the server before the screen
        // opens, so its first load already holds the limit.
        for (int i = 1; i <= 15; i++) {
            JsonObject reply = new JsonObject();
            reply.addProperty("reply_type", 0);
            reply.addProperty("reply_body", "Reply " + i);
            Accounts.post("/msg/quickReply/add", me.session, reply);
        }
        QuickReplyActivity screen = Robolectric.buildActivity(QuickReplyActivity.class).setup().get();
        waitFor(() -> loaded(screen));

        pastClickInterval();
        screen.findViewById(R.id.add_quick_text).performClick();
        assertEquals(screen.getString(R.string.quick_reply_limit), ShadowToast.getTextOfLatestToast());
        // Any latest dialog must not be a MaterialDialog, which shows the text input was never
        // opened.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        screen.findViewById(R.id.add_quick_photo).performClick();
        // Two toasts in all means the photo button showed the limit notice too, and it must have
        // started no activity for a result.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }
}
