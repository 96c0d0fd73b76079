package com.obnotro.pure.mvvm.main;

import static com.obnotro.pure.Accounts.login;
import static com.obnotro.pure.Accounts.pastClickInterval;
import static com.obnotro.pure.Accounts.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.obnotro.pure.core.App;
import com.obnotro.pure.R;
import com.obnotro.pure.Screens;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.mvvm.rank.RankingActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Labels read on the narrowest default screen, with text measured as a device measures it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h640dp")
public class ReadableLabelsTest extends ServerTest {

    /** The shown label of a tab. */
    private static TextView text(View view) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The colour drawn behind a view: its own background or the nearest one behind it. */
    private static int behind(View view) {
        while (!(view.getBackground() instanceof ColorDrawable)) view = (View) view.getParent();
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Each main tab's label fits its tab on one line; Discover → Daily ranking shows its board and
     * period titles over the screen's dark header.
     */
    @Test
    public void mainTabsAndRankingTitlesRead() throws Exception {
        login();
        Screens screens = new Screens();
        MainActivity main = screens.open(MainActivity.class, new Intent(App.instance, MainActivity.class));
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView label = text(tabs.getTabAt(i).view);
            String word = label.getText().toString();
            assertEquals(word, 1, label.getLineCount());
            assertTrue(word, label.getPaint().measureText(word)
                    <= label.getWidth() - label.getTotalPaddingLeft() - label.getTotalPaddingRight());
        }

        pastClickInterval();
        main.findViewById(R.id.layout_rank).performClick();
        RankingActivity ranking = screens.next(RankingActivity.class);
        View screen = ranking.getWindow().getDecorView();
        waitFor(() -> withText(screen, "Weekly") != null);
        for (String title : new String[]{"Charm", "Rich", "Hourly", "Daily", "Weekly"}) {
            assertEquals(title, main.getColor(R.color.rank_status_bar), behind(withText(screen, title)));
        }
    }
}
