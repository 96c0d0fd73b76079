/*
 * Tests the host's coin report. A fan sends a gift and two reviews to the host over the API.
 * HostCoinsReportActivity, opened with pos 0, must then list the gift on the income page of the
 * chosen day and count the reviews on the review page. page() finds a fragment's view by class,
 * and goldOf() reads the gold column of the row with a given title.
 */
package com.obnotro.pure.mvvm.report;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.obnotro.pure.Accounts;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.model.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class HostCoinsReportActivityTest extends ServerTest {

    /**
     * Matches fragments of the class that have a view and a type argument of 0, where a missing
     * argument also reads as 0; null until such a page is created.
     */
    private static View page(HostCoinsReportActivity screen, Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null
                    && fragment.requireArguments().getInt("type", 0) == 0) {
                return fragment.getView();
            }
        }
        return null;
    }

    /**
     * Null when no row has that title, so waits can poll before the list loads.
     */
    private static String goldOf(ViewGroup list, String title) {
        View row = Accounts.row(list, title);
        return row == null ? null : ((TextView) row.findViewById(R.id.gold)).getText().toString();
    }

    /**
     * A host who received a gift and two reviews: the income report of the chosen day lists the
     * gift, and the review report counts the reviews.
     */
    @Test
    public void hostSeesTheDaysIncomeAndTheReviewReport() throws Exception {
        LoginResponse fan = Accounts.login();
        LoginResponse host = Accounts.loginHost();
        JsonObject gift = new JsonObject();
        gift.addProperty("rid", 1);
        gift.addProperty("aid", host.uid);
        gift.addProperty("gnum", 1);
        Accounts.post("/gift/send", fan.session, gift);
        // One review of each evaluate_type; the review page must then count one good and one bad.
        for (int type : new int[]{1, 2}) {
            JsonObject score = new JsonObject();
            score.addProperty("aid", host.uid);
            score.addProperty("evaluate_type", type);
            Accounts.post("/chat/score", fan.session, score);
        }
        // The app's stored user must be the host, not the fan who logged in first.
        assertEquals(host.uid, UserInfo.INSTANCE.getUid());

        HostCoinsReportActivity screen = Robolectric.buildActivity(HostCoinsReportActivity.class,
                new Intent().putExtra("pos", 0)).setup().get();
        waitFor(() -> page(screen, HostReportFragment.class) != null && "10".equals(
                goldOf(page(screen, HostReportFragment.class).findViewById(R.id.day_recyclerview), "Gift: Rose")));

        // the day picked on the calendar is fetched again
        View income = page(screen, HostReportFragment.class);
        // The first row's gold is blanked by hand next, so only a list rebuilt from a new fetch
        // can show 10 again.
        ViewGroup day = income.findViewById(R.id.day_recyclerview);
        ((TextView) day.getChildAt(0).findViewById(R.id.gold)).setText("");
        pastClickInterval();
        // Today's day of month as text, e.g. "7", names the calendar cell to click.
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        Accounts.withText(income.findViewById(R.id.calendarView), today).performClick();
        waitFor(() -> "10".equals(goldOf(day, "Gift: Rose")));
        // After a day is picked, the week layout stays visible.
        assertEquals(View.VISIBLE, income.findViewById(R.id.week_layout).getVisibility());

        pastClickInterval();
        Accounts.withText(screen.findViewById(R.id.pager_indicator), screen.getString(R.string.review_report)).performClick();
        waitFor(() -> page(screen, ReviewReportFragment.class) != null && "1".contentEquals(
                ((TextView) page(screen, ReviewReportFragment.class).findViewById(R.id.good_review_nums)).getText()));
        View review = page(screen, ReviewReportFragment.class);
        assertEquals("1", ((TextView) review.findViewById(R.id.bad_review_nums)).getText().toString());
        assertEquals(screen.getString(R.string.good_review_level_3),
                ((TextView) review.findViewById(R.id.review_comments)).getText().toString());
        assertNotNull(review);
    }
}
