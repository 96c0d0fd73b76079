package com.obnotro.pure.mvvm.settings.language;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.model.LoginResponse;
import com.obnotro.pure.mvvm.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LanguageChooseActivityTest extends ServerTest {

    /**
     * The choosing screen (grid, view type 1): a tap on a language of the server's list sends it
     * to /multiple/translate/update, keeps it as the user's language and goes on to the main page.
     */
    @Test
    public void choosingALanguageUpdatesTheServerAndTheUsersLanguage() throws Exception {
        LoginResponse me = Accounts.login();
        Intent intent = new Intent().putExtra("language_view_type", 1);
        LanguageChooseActivity screen = Robolectric.buildActivity(LanguageChooseActivity.class, intent).setup().get();
        RecyclerView grid = screen.findViewById(R.id.recyclerView);
        waitFor(() -> Accounts.row(grid, "Hindi") != null);

        Accounts.row(grid, "Hindi").performClick();
        waitFor(screen::isFinishing);

        assertEquals("hi", Accounts.get("/user/me/info", me.session).get("translate_id").getAsString());
        assertEquals("hi", UserInfo.INSTANCE.getLanguageCode());
        assertEquals("Hindi", UserInfo.INSTANCE.getLanguage());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
