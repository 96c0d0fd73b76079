/*
 * Runs each dialog builder of DialogFactory against a bare AppCompatActivity under Robolectric,
 * and checks that the dialog shown last is on screen and holds one view of its layout. After every
 * builder call, assertShows drains the main looper, reads the latest dialog, checks it and
 * dismisses it, so each check sees the dialog just built rather than an earlier one. The
 * DialogCenter singleton is reset before the test so that no dialog recorded by an earlier test
 * counts as shown. The message popup menu comes last and is checked on its own, since a
 * PopupWindow is not a Dialog.
 */
package com.obnotro.pure.widgets.dialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatActivity;

import com.obnotro.pure.R;
import com.obnotro.pure.model.VoiceMsgInfo;
import com.obnotro.pure.model.response.ChatHistoryData;
import com.obnotro.pure.model.response.GiftResponse;
import com.obnotro.pure.model.response.LuckyWheelResponse;
import com.obnotro.pure.model.response.SystemNotificationData;
import com.obnotro.pure.model.response.VipLuckyWheelResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each dialog of DialogFactory opens, showing the views of its layout. */
@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {
    /**
     * setup() takes the activity through create, start and resume, so its window is attached
     * before any dialog is shown on it.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /** No dialog of an earlier test's screens is still counted as shown, as in a new process. */
    @Before
    public void forgetShownDialogs() {
        DialogCenter.getInstance().onDestroy();
    }

    /** The dialog shown last holds the view; it is then closed for the next one. */
    private static void assertShows(int viewId) {
        // Runs the work posted to the main looper, so a dialog whose show is posted rather than
        // called directly is showing before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(viewId));
        // Dismissing the dialog and idling again lets the dismissal finish before the next builder
        // runs.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyDialogShowsItsLayout() {
        // The four calls up to the not-VIP dialog use different overloads and arguments, but all
        // must show the recharge layout's tv_recharge.
        DialogFactory.showRechargeDialog(activity, "No coins left", false);
        assertShows(R.id.tv_recharge);
        DialogFactory.showRechargeDialog(activity, 0, false, 60, false);
        assertShows(R.id.tv_recharge);
        DialogFactory.showRechargeToMatchDialog(activity, false, 60);
        assertShows(R.id.tv_recharge);
        DialogFactory.showNotVipDialog(activity);
        assertShows(R.id.tv_recharge);

        // An empty message must still produce a shown dialog.
        DialogFactory.showFollowErrorDialog(activity, "");
        assertShows(R.id.buy);
        DialogFactory.showLuckySpinDialog(activity);
        assertShows(R.id.buy);
        DialogFactory.showServiceLimitDialog(activity);
        assertShows(R.id.buy);
        DialogFactory.showVideoLimitDialog(activity);
        assertShows(R.id.buy);
        DialogFactory.showPhotoLimitDialog(activity);
        assertShows(R.id.buy);
        DialogFactory.showSendMsgLimitDialog(activity);
        assertShows(R.id.buy);

        DialogFactory.showIssueDialog(activity, 100, 50, 20, "Weekly", 0);
        assertShows(R.id.reward_first);
        DialogFactory.showCancelDialog(activity, "Hang up?", v -> { });
        assertShows(R.id.content);
        DialogFactory.showVipBadgeAnimator(activity, R.drawable.ic_vip_1_badge_disable);
        assertShows(R.id.image);
        DialogFactory.showVipLevelUpgrade(activity, 2);
        assertShows(R.id.badge);

        // The box is given one default GiftResponse so the VIP spin result has an item to bind.
        VipLuckyWheelResponse box = new VipLuckyWheelResponse();
        box.list.add(new GiftResponse());
        DialogFactory.showVipSpinResult(activity, box);
        assertShows(R.id.ic);
        DialogFactory.showSpinResult(activity, new LuckyWheelResponse());
        assertShows(R.id.close);

        DialogFactory.createRadioDialog(activity, new String[]{"Male", "Female"}, position -> { });
        assertShows(R.id.txt_dialogradio_male);
        DialogFactory.createGooglePayUnavailableDialog(activity, false);
        // These two dialogs are found by the framework's android.R.id.message view rather than by
        // one of the app's own ids.
        assertShows(android.R.id.message);
        DialogFactory.createLoadingDialog(activity);
        assertShows(android.R.id.message);
        DialogFactory.showAutoReplyDialog(activity);
        assertShows(R.id.go);
        // The listener does nothing when a call type is chosen, and returns true from onCallClick.
        DialogFactory.createChooseCallTypeDialog(activity, new DialogFactory.onCallTypeDialogChooseListener() {
            @Override
            public void onCallTypeDialogChoose(int callType) {
            }

            @Override
            public boolean onCallClick() {
                return true;
            }
        }, "chat", true, true, false);
        assertShows(R.id.layout_video_call);
        DialogFactory.showBlockDialog(activity, v -> { });
        assertShows(R.id.confirm);
        // The third argument is null here; the dialog must still show.
        DialogFactory.showCommentsResultDialog(activity, true, null);
        assertShows(R.id.img);
        DialogFactory.showUploadVideoResultDialog(activity, false);
        assertShows(R.id.img);
        DialogFactory.showVLogInstructionsDialog(activity);
        assertShows(R.id.tv1);
        DialogFactory.showDailyLoginRewardDialog(activity);
        assertShows(R.id.btn_get);
        DialogFactory.showAgreementDialog(activity);
        assertShows(R.id.agree);

        // The chat message and the system notice carry the same VoiceMsgInfo, and the chat message
        // is then reused for the gift dialog.
        ChatHistoryData chat = new ChatHistoryData();
        chat.setInfo(new VoiceMsgInfo(1, 0));
        DialogFactory.showRankRewardDialog(activity, chat, msgId -> { });
        assertShows(R.id.reward_gold);
        SystemNotificationData notice = new SystemNotificationData();
        notice.setInfo(new VoiceMsgInfo(1, 0));
        DialogFactory.showRankRewardDialog(activity, notice, msgId -> { });
        assertShows(R.id.reward_gold);
        DialogFactory.showGiftDialog(activity, chat, 1);
        assertShows(R.id.gift);

        // The popup is anchored on the activity's content view. It is not a Dialog, so it is
        // checked directly through isShowing and its content view, with no idle of the looper
        // first.
        PopupWindow menu = DialogFactory.createMsgOperatePop(activity.findViewById(android.R.id.content),
                new String[]{"Copy"}, position -> { });
        assertTrue(menu.isShowing());
        assertNotNull(menu.getContentView().findViewById(R.id.linear_pop_root));
    }
}
