/*
 * Tests the auto-reply editor against the server. While the switch is off, the edit area only
 * shows a notice. Once on, a text and a picked picture are saved, the server's /user/auto-reply
 * holds both, and reopening the screen loads them back. open() is shared by the first visit and
 * the revisit.
 */
package com.obnotro.pure.mvvm.reply;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.model.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class AutoReplyActivityTest extends ServerTest {

    /**
     * Builds and resumes the screen, waits until its LiveData holds a successful answer, then
     * calls pastClickInterval before handing the screen back.
     */
    private AutoReplyActivity open() throws Exception {
        AutoReplyActivity screen = Robolectric.buildActivity(AutoReplyActivity.class).setup().get();
        waitFor(() -> screen.getMViewModel().getLiveData().getValue() != null
                && screen.getMViewModel().getLiveData().getValue().isSuccess());
        pastClickInterval();
        return screen;
    }

    /**
     * Off, the reply field tells to switch on; switched on, with a text and a picked picture, the picture
     * is uploaded, the server keeps the reply with the uploaded path, and the screen shows it again.
     */
    @Test
    public void anAutoReplyWithTextAndPictureIsSaved() throws Exception {
        LoginResponse me = Accounts.login();
        AutoReplyActivity screen = open();
        SwitchCompat onOff = screen.findViewById(R.id.auto_reply_switch);
        EditText text = screen.findViewById(R.id.auto_reply_edit);

        // A click on the edit area while switched off only shows the turn-on notice.
        screen.findViewById(R.id.auto_reply_edit_layout).performClick();
        assertEquals(screen.getString(R.string.auto_reply_turn_on_notice), ShadowToast.getTextOfLatestToast());

        onOff.performClick();
        assertTrue(text.isEnabled());
        text.setText("Busy now, I will call you back");
        pastClickInterval();
        // Accounts.pick hands a fresh reply.png from the cache folder to the screen; the wait ends
        // once mImageUrl names a local file that exists.
        screen.mAddImage.performClick();
        Accounts.pick(screen, Accounts.picture(screen.getCacheDir(), "reply.png"));
        waitFor(() -> screen.getMImageUrl() != null && new File(screen.getMImageUrl()).exists());

        pastClickInterval();
        screen.findViewById(R.id.auto_reply_submit).performClick();
        // The screen finishes after a successful save; the toast is read only after that.
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.auto_reply_on), ShadowToast.getTextOfLatestToast());

        JsonObject saved = Accounts.get("/user/auto-reply", me.session);
        // reply_type 1 goes with a private_image object that holds both the text and the uploaded
        // url.
        assertEquals(1, saved.get("reply_type").getAsInt());
        JsonObject image = saved.getAsJsonObject("private_image");
        assertEquals("Busy now, I will call you back", image.get("text").getAsString());
        String path = image.get("img_url").getAsString();
        // The stored url must point at the server named by the pure.server system property under
        // the chat image path, not at the local file.
        assertTrue(path, path.startsWith("http://" + System.getProperty("pure.server")
                + "/s3/purechat-media/chat/image/"));

        AutoReplyActivity again = open();
        assertTrue(((SwitchCompat) again.findViewById(R.id.auto_reply_switch)).isChecked());
        assertEquals("Busy now, I will call you back",
                ((EditText) again.findViewById(R.id.auto_reply_edit)).getText().toString());
        // On the revisit, mImageUrl holds the server url rather than a local path.
        assertEquals(path, again.getMImageUrl());
    }
}
