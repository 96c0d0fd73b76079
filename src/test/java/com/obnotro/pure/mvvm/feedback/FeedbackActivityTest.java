/*
 * Checks the feedback screen's validation and sending against the test server. Each send is a
 * click on btn_send made after pastClickInterval, and each refusal is read from the latest toast.
 * Recorded.feedback lists what the server received for this user id. A field counts as blank when
 * it holds only whitespace.
 */
package com.obnotro.pure.mvvm.feedback;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.model.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Recorded;

public class FeedbackActivityTest extends ServerTest {

    /**
     * Blank content, then a blank contact, are refused on the screen and send nothing; both filled
     * in, the feedback reaches the server (trimmed) and the screen thanks and closes.
     */
    @Test
    public void feedbackIsRefusedWhileAFieldIsBlankThenSent() throws Exception {
        LoginResponse me = Accounts.login();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = screen.findViewById(R.id.et_content);
        EditText contact = screen.findViewById(R.id.et_contact);

        // Holds only spaces and a newline: the content check refuses it even though the contact is
        // valid.
        content.setText(" \n ");
        contact.setText("me@example.com");
        pastClickInterval();
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals(screen.getString(R.string.content_empty), ShadowToast.getTextOfLatestToast());

        content.setText("  The call dropped twice\n");
        contact.setText("   ");
        pastClickInterval();
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals(screen.getString(R.string.contact_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Neither of the refused clicks reached the server.
        assertTrue(Recorded.feedback(servers, me.uid).isEmpty());

        // Spaces around the contact are allowed; the server must receive it trimmed.
        contact.setText(" me@example.com ");
        pastClickInterval();
        screen.findViewById(R.id.btn_send).performClick();
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.feedback_thk), ShadowToast.getTextOfLatestToast());
        List<JsonObject> sent = Recorded.feedback(servers, me.uid);
        assertEquals(1, sent.size());
        // "  The call dropped twice\n" arrives with both ends trimmed, as "The call dropped
        // twice".
        assertEquals("The call dropped twice", sent.get(0).get("content").getAsString());
        assertEquals("me@example.com", sent.get(0).get("contact").getAsString());
    }
}
