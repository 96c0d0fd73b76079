/*
 * Checks the click throttle through a real dialog: the rank reward dialog is shown on a bare
 * activity, and its button is clicked at set times on the Robolectric clock.
 */
package com.obnotro.pure.aop.click;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.obnotro.pure.R;
import com.obnotro.pure.model.VoiceMsgInfo;
import com.obnotro.pure.model.response.ChatHistoryData;
import com.obnotro.pure.widgets.dialog.DialogFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The throttle woven into the app's click listeners (here DialogFactory$33, the rank reward's "get
 * it" button): a repeat click on the same view within 300 ms is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleClickAspectTest {

    @Test
    public void repeatClickWithin300msIsDropped() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ChatHistoryData data = new ChatHistoryData();
        data.setInfo(new VoiceMsgInfo("today", 1, 50));
        data.setMid("m1");
        List<String> claims = new ArrayList<>();
        // Each accepted click passes the message id to claims::add, so the list counts the clicks
        // that got through.
        DialogFactory.showRankRewardDialog(activity, data, claims::add);
        // Idling lets the dialog finish showing before its button is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View getIt = ShadowDialog.getLatestDialog().findViewById(R.id.btn_get);

        getIt.performClick();
        // At 299 ms the window is still open, so this second click is dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        getIt.performClick();
        assertEquals(1, claims.size());

        // One more millisecond reaches exactly 300 ms after the first accepted click, and a click
        // there is let through again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        getIt.performClick();
        assertEquals(List.of("m1", "m1"), claims);
    }
}
