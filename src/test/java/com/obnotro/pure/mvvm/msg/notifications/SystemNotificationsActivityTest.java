/*
 * Tests the system notifications screen, built directly with Robolectric. The list loads from the
 * server, and tapping the rank-reward row opens a reward dialog whose button claims gold. The
 * first test checks the balance on the server and in UserInfo, and that a second claim is refused.
 * The second test turns the screen and checks the dialog does not survive the configuration
 * change. Both tests open dialogs through openRewardDialog.
 */
package com.obnotro.pure.mvvm.msg.notifications;

import static com.obnotro.pure.Accounts.pastClickInterval;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.obnotro.pure.Accounts;
import com.obnotro.pure.Calls;
import com.obnotro.pure.R;
import com.obnotro.pure.ServerTest;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.model.LoginResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SystemNotificationsActivityTest extends ServerTest {

    /**
     * Records the latest dialog before the tap, so the wait passes only when a different dialog is
     * showing; that new dialog is returned. Each call therefore yields a fresh dialog, even right
     * after a claim.
     */
    private static Dialog openRewardDialog(SystemNotificationsActivity screen) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        pastClickInterval();
        Accounts.withText(screen.findViewById(R.id.recyclerview), screen.getString(R.string.get_rank_reward)).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The welcome notice shows its text. The rank-reward notice opens the reward dialog; taking it adds the reward to the balance on
     * the server and on screen, once: the dialog then shows it received, and the server refuses
     * a second claim.
     */
    @Test
    public void aRankRewardIsClaimedOnce() throws Exception {
        LoginResponse me = Accounts.login();
        // Gives the server's balance before the claim, the base for the sums below.
        int before = Calls.gold(me.session);
        SystemNotificationsActivity screen = Robolectric.buildActivity(SystemNotificationsActivity.class).setup().get();
        waitFor(() -> Accounts.withText(screen.findViewById(R.id.recyclerview), screen.getString(R.string.get_rank_reward)) != null);
        // Once the list has loaded, the warning view stays hidden.
        assertFalse(screen.findViewById(R.id.warningview).isShown());
        // The first notice on the server's page 1 is the welcome text, which must also appear in
        // the list.
        String welcome = Accounts.get("/msg/system/notification", me.session, "page", "1").getAsJsonArray("list")
                .get(0).getAsJsonObject().get("msg_body").getAsString();
        assertNotNull(Accounts.withText(screen.findViewById(R.id.recyclerview), welcome));

        Dialog dialog = openRewardDialog(screen);
        // The reward is parsed from the dialog's text. For example, a balance of 100 and a reward
        // of 50 must read 150 on the server and in UserInfo.
        int reward = Integer.parseInt(((TextView) dialog.findViewById(R.id.reward_gold)).getText().toString());
        TextView get = dialog.findViewById(R.id.btn_get);
        assertEquals(screen.getString(R.string.get_it), get.getText().toString());
        pastClickInterval();
        get.performClick();
        waitFor(() -> screen.getString(R.string.rank_reward_received_success).equals(ShadowToast.getTextOfLatestToast()));
        // The success toast comes with the dialog closed.
        assertFalse(dialog.isShowing());
        assertEquals(before + reward, Calls.gold(me.session));
        assertEquals(before + reward, UserInfo.INSTANCE.getGold());

        Dialog again = openRewardDialog(screen);
        TextView received = again.findViewById(R.id.btn_get);
        // The reopened dialog shows the received text on a disabled button.
        assertEquals(screen.getString(R.string.receivcd), received.getText().toString());
        assertFalse(received.isEnabled());
        // A direct claim of mid rank-1 gets a non-zero code, and the balance stays at before plus
        // reward.
        assertNotEquals(0, Accounts.answer("/multiple/reward/get", me.session, "mid", "rank-1").get("code").getAsInt());
        assertEquals(before + reward, Calls.gold(me.session));
    }

    /** Turning the device while the reward dialog shows closes it; the turned screen opens it again. */
    @Test
    public void turningTheScreenClosesTheRewardDialog() throws Exception {
        Accounts.login();
        ActivityController<SystemNotificationsActivity> controller =
                Robolectric.buildActivity(SystemNotificationsActivity.class).setup();
        String rewardRow = controller.get().getString(R.string.get_rank_reward);
        waitFor(() -> Accounts.withText(controller.get().findViewById(R.id.recyclerview), rewardRow) != null);
        Dialog dialog = openRewardDialog(controller.get());

        Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change recreates the activity, and idling the main looper runs its
        // pending work before the dialog is checked.
        controller.configurationChange(turned).visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        waitFor(() -> Accounts.withText(controller.get().findViewById(R.id.recyclerview), rewardRow) != null);
        // The recreated screen opens a new dialog object, not the one closed by the turn.
        assertNotEquals(dialog, openRewardDialog(controller.get()));
    }
}
