/*
 * Checks the result codes AuRecommendDialog hands back to the activity that started it, reading
 * them through Robolectric's activity shadow. Each case builds a fresh activity from an intent
 * with name, aid, head and callType extras. As a result, no state carries over between the four
 * clicks.
 */
package com.obnotro.pure.mvvm.home.recommend;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.obnotro.pure.R;
import com.obnotro.pure.core.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuRecommendDialogTest {

    /**
     * The recommended host's dialog answers its caller: rematch 102, close 100, call 101 (once
     * camera and microphone are granted); with no host the call button does nothing.
     */
    @Test
    public void choicesAnswerTheCaller() {
        // Granted up front so that the call click gets past the permission check and sets its
        // result.
        shadowOf(App.instance).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        AuRecommendDialog rematch = open("h1001");
        assertEquals("Aria", ((android.widget.TextView) rematch.findViewById(R.id.name)).getText().toString());
        rematch.findViewById(R.id.btn_rematch).performClick();
        assertTrue(rematch.isFinishing());
        assertEquals(AuRecommendDialog.RESULT_CODE_REMATCH, shadowOf(rematch).getResultCode());

        AuRecommendDialog close = open("h1001");
        close.findViewById(R.id.btn_close).performClick();
        assertEquals(AuRecommendDialog.RESULT_CODE_CANCEL, shadowOf(close).getResultCode());

        AuRecommendDialog call = open("h1001");
        call.findViewById(R.id.btn_call).performClick();
        assertEquals(AuRecommendDialog.RESULT_CODE_CALL, shadowOf(call).getResultCode());

        // A null aid extra means there is no host; the call click must leave the activity open.
        AuRecommendDialog noHost = open(null);
        noHost.findViewById(R.id.btn_call).performClick();
        assertFalse(noHost.isFinishing());
    }

    private static AuRecommendDialog open(String aid) {
        Intent intent = new Intent(App.instance, AuRecommendDialog.class).putExtra("name", "Aria").putExtra("aid", aid)
                .putExtra("head", "").putExtra("callType", 0);
        // setup takes the activity through create, start and resume, so its views are ready to be
        // clicked.
        AuRecommendDialog dialog = Robolectric.buildActivity(AuRecommendDialog.class, intent).setup().get();
        // Passes the click guard's interval once here, for every caller, since each caller clicks
        // a button right after opening the dialog.
        pastClickInterval();
        return dialog;
    }
}
