/*
 * Tests the user search screen, opened through the shared Screens helper. A partial name finds
 * only the matching user, and her row starts her home page with her aid. An unknown name empties
 * the rows and shows the no-result notice in warningview. close() calls closeAll on the shared
 * Screens after each test.
 */
package com.obnotro.pure.mvvm.search;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.mvvm.home.UserHomePageActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchActivityTest extends ServerTest {
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.closeAll();
    }

    /**
     * A part of a name finds that user only, whose row opens their home page; a name nobody has
     * shows the no-result notice in place of the rows.
     */
    @Test
    public void nameFindsTheUserAndAnUnknownNameNobody() throws Exception {
        Accounts.login();
        SearchActivity search = screens.open(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        EditText key = search.findViewById(R.id.et_search);
        RecyclerView rows = search.findViewById(R.id.recyclerview);

        // "bel" must find Bella although her name starts with a capital, and must not find Aria.
        key.setText("bel");
        pastClickInterval();
        search.findViewById(R.id.btn_search).performClick();
        waitFor(() -> Accounts.row(rows, "Bella") != null);
        assertNull(Accounts.row(rows, "Aria"));
        pastClickInterval();
        Accounts.row(rows, "Bella").performClick();
        // The started intent is read from Screens, and the aid extra ties the row to the right
        // user.
        Intent home = Screens.started(UserHomePageActivity.class);
        assertEquals("h1002", home.getStringExtra("aid"));

        key.setText("nobody-has-this-name");
        pastClickInterval();
        search.findViewById(R.id.btn_search).performClick();
        // All three must hold at once: no rows, the notice text inside warningview, and
        // warningview shown.
        waitFor(() -> rows.getChildCount() == 0 && Accounts.withText(search.findViewById(R.id.warningview),
                search.getString(R.string.no_search_result)) != null
                && search.findViewById(R.id.warningview).isShown());
    }
}
