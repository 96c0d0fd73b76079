/*
 * Shows the ringing screen for an outgoing or incoming call described by a VideoChatMsg, and runs
 * it until it is answered, refused, cancelled or times out. The static startActivity gate drops
 * duplicate or busy launches. init then reads the message, builds the presenter and starts the
 * ringtone; setPresenter fetches the peer profile and runs call(), after camera and microphone
 * permission when the user is the caller. Outcomes return through the CallingWaitContract.View
 * callbacks and EventBus events, and most of them end in finish(). UserManager's status is shared
 * app-wide: it is set to STATUS_START here, and onDestroy puts it back to STATUS_ONLINE unless an
 * agree was recorded.
 */
package com.obnotro.pure.mvp.video.waiting;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.gyf.immersionbar.ImmersionBar;
import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.R;
import com.obnotro.pure.aop.login.LoginManager;
import com.obnotro.pure.core.App;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.core.UserManager;
import com.obnotro.pure.event.RecommendEvent;
import com.obnotro.pure.event.RefreshChatMsgEvent;
import com.obnotro.pure.event.StopVideoCallEvent;
import com.obnotro.pure.event.VideoChatAgreeEvent;
import com.obnotro.pure.http.callback.Convert;
import com.obnotro.pure.http.schedulers.SchedulerProvider;
import com.obnotro.pure.im.IMClient;
import com.obnotro.pure.imageloader.ImageConfig;
import com.obnotro.pure.imageloader.ImageLoader;
import com.obnotro.pure.model.VideoChatMsg;
import com.obnotro.pure.model.response.UserInfoResponse;
import com.obnotro.pure.model.response.UserListResponse;
import com.obnotro.pure.mvp.video.PresenterHolder;
import com.obnotro.pure.mvp.video.call.BaseVideoChatActivity;
import com.obnotro.pure.mvvm.home.recommend.AnRecommendDialog;
import com.obnotro.pure.mvvm.match.MatchActivity;
import com.obnotro.pure.mvvm.store.StoreActivity;
import com.obnotro.pure.notifi.NotificationFactory;
import com.obnotro.pure.permissions.Permission;
import com.obnotro.pure.permissions.PermissionCallback;
import com.obnotro.pure.permissions.PermissionUtil;
import com.obnotro.pure.statistical.Count;
import com.obnotro.pure.ui.base.BaseActivity;
import com.obnotro.pure.utils.RxUtils;
import com.obnotro.pure.utils.ScreenUtils;
import com.obnotro.pure.utils.ToastUtil;
import com.obnotro.pure.utils.ViewUtils;
import com.obnotro.pure.widgets.dialog.DialogFactory;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.frakbot.jumpingbeans.JumpingBeans;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 呼叫等待界面
 */
public class CallingWaitActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener, CallingWaitContract.View {

    /**
     * Request code for the settings dialog shown when the caller's permission is denied;
     * onActivityResult asks again and then calls call() or finishes.
     */
    private static final int RC_PERMISSION = 1000;
    /**
     * Request code for the settings dialog shown when an answer lacks permission; onActivityResult
     * asks again and then calls goToCall or finishes.
     */
    private static final int RC_PERMISSION_CANCEL = 1001;
    protected TextView mTvOtherName;
    /**
     * Read from the intent in setPresenter; call() uses it to choose between dealVirtualCall and
     * dealTrueCall.
     */
    private boolean isVirtualCall;
    private JumpingBeans mWaitJumpingBeans;
    private TextView mTvWaiting;
    private AudioManager mAm;
    private MediaPlayer mMediaPlayer;
    private TextView mTvWaitingTips;
    protected ImageView mIvOtherUserHead, mIvOtherUserHeadBg;
    /**
     * Tip texts cycled by showTip; indexTips wraps over the six entries with a modulo.
     */
    private static final int[] tips = new int[]{
            R.string.videochat_warning0,
            R.string.videochat_warning2,
            R.string.videochat_warning3,
            R.string.videochat_warning4,
            R.string.videochat_warning5,
            R.string.videochat_warning6,
    };

    private LinearLayout mRlBtnLayout;
    ImageView mBtnRefuse;
    private ImageView mBtnAgree;
    /**
     * Stays null until fetchUserInfoSuccess, so the timeout paths check it before building a
     * notification or reading its gender.
     */
    private UserInfoResponse mOtherUserInfo;
    /**
     * VideoChatMsg
     */
    VideoChatMsg mChatMsg;
    /**
     * Grows by one on each tip tick and is never reset; the modulo in showTip keeps the array
     * index in range.
     */
    private int indexTips = 0;
    private CallingWaitContract.Presenter mPresenter;
    /**
     * Set once an agree is sent or received; it stops goToCall from running twice and tells
     * onDestroy to leave the user status unchanged.
     */
    private boolean isAgreeClick = false;
    /**
     * Non-null means the tip rotation is already running, which lets showTip ignore repeat calls.
     */
    private Disposable mShowWarningDisposable;
    private DialogFragment mDialogCancel;
    private View rlAcceptCall;
    /**
     * Kept so onDestroy can cancel the endless header rotation.
     */
    private ObjectAnimator mRotationAnimator;
    /**
     * Set when the caller cancels or a stop event for this call arrives; after that,
     * onVideoChatAgree ignores late agree events.
     */
    private volatile boolean isVideoStop = false;

    /**
     * start activity
     * @param context  context
     * @param chatMsg VideoChatMsg
     * @param isVirtualCall isVirtualCall
     */
    public static void startActivity(Context context, VideoChatMsg chatMsg, boolean isVirtualCall) {
        L.v("CallingWait", "current " + App.getInstance().getCurActivity() + ",state=" + UserManager.INSTANCE.getUserStatus());
        // A status at or above STATUS_START means a call flow is already under way. The launch is
        // dropped if a call screen, a live PresenterHolder entry, this screen, the match screen,
        // the store or the billing proxy is in front; otherwise the status is forced back to
        // online so the old state does not block this call.
        if (UserManager.INSTANCE.getUserStatus() >= UserManager.STATUS_START) {
            Count.getInstance().onEvent("call_wait_start_fail_calling");
            if (App.getInstance().getCurActivity() instanceof BaseVideoChatActivity
                    || PresenterHolder.get() != null
            ) {
                return;
            }
            if (App.getInstance().getCurActivity() instanceof CallingWaitActivity) {
                //已经再界面则直接返回
                return;
            }
            if (App.getInstance().getCurActivity() instanceof MatchActivity) {
                return;
            }
            if (App.getInstance().getCurActivity() instanceof StoreActivity
                    || (App.getInstance().getCurActivity() != null && TextUtils.equals("com.android.billingclient.api.ProxyBillingActivity", App.getInstance().getCurActivity().getComponentName().getClassName()))
            ) {
                //正在充值时不拉起等待界面
                return;
            }
            UserManager.INSTANCE.setUserStatus(UserManager.STATUS_ONLINE);
        }
        //已经处理过的timestamp直接return
        long lastChatTimestamp = UserInfo.INSTANCE.getLastChatTimestamp();
        // Incoming messages are deduplicated by timestamp. With a stored value of 1000, incoming
        // messages stamped 900 or 1000 are dropped and one stamped 1001 goes on. Calls the user
        // places skip the check but still update the stored timestamp.
        if (!chatMsg.isSelfCaller && chatMsg.timestamp <= lastChatTimestamp) {
            return;
        }
        UserInfo.INSTANCE.setLastChatTimestamp(chatMsg.timestamp);
        Intent starter = new Intent(context, CallingWaitActivity.class);
        starter.putExtra("data", chatMsg);
        starter.putExtra("isVirtualCall", isVirtualCall);
        // Android requires the new-task flag when the context passed in is not an Activity.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A failed launch is logged and counted, with the throwable's message as the reason, and
        // is not rethrown.
        try {
            context.startActivity(starter);
        } catch (Throwable throwable) {
            L.e("VideoChat", "CallingWaitActivity start failed " + throwable);
            Count.getInstance().onEvent("call_wait_start_fail");
            HashMap<String, String> map = new HashMap<>();
            map.put("reason", throwable.getMessage());
            Count.getInstance().onEventParam("call_wait_start_fail", map);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //主播来电且用户未开启接听来电时自动拒绝
        if (mChatMsg.fromType == 2
                && !UserManager.INSTANCE.isHost() && !UserInfo.INSTANCE.isAcceptCall() && !mChatMsg.fakeCall) {
            // This runs on every resume, so the auto-refuse also applies on first display and
            // after the user returns from the settings screen opened by rlAcceptCall.
            onRefuseClick();
        }
    }

    @Override
    protected void setViewsAndEvents() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .init();
        mIvOtherUserHeadBg = findViewById(R.id.other_user_bg);
        mIvOtherUserHead = findViewById(R.id.iv_header);
        mTvOtherName = findViewById(R.id.txt_name);
        mTvWaitingTips = findViewById(R.id.txt_tip);
        mTvWaiting = findViewById(R.id.tv_waiting);
        mRlBtnLayout = findViewById(R.id.rl_video_btn_layout);
        mBtnAgree = findViewById(R.id.btn_agree);
        mBtnRefuse = findViewById(R.id.btn_refuse);
        // Spins the ring behind the avatar; the animator is stored for cancelling in onDestroy.
        rotationView(findViewById(R.id.iv_header_bg));
        mWaitJumpingBeans = JumpingBeans.with(mTvWaiting).appendJumpingDots().build();

        mBtnAgree.setOnClickListener(new AgreeClickListener(this));
        mBtnRefuse.setOnClickListener(new RefuseClickListener(this));
        rlAcceptCall = findViewById(R.id.rl_accept_call);
        // The switch image only shows the setting; it is disabled and unfocusable, and the
        // rlAcceptCall row around it handles taps by opening settings.
        ImageView sb = findViewById(R.id.sb);
        sb.setEnabled(false);
        sb.setFocusable(false);
        rlAcceptCall.setOnClickListener(new SettingsClickListener(this));
    }


    /**
     * Caller hang-up only shows a confirm dialog naming the callee. The cancel itself is sent by
     * CancelConfirmClickListener, and hideCancelDialog removes the dialog if the call ends first.
     */
    final void onCancelClick() {
        Count.getInstance().onEvent("chat_start_cancel_confirm_dialog_show");
        mDialogCancel = DialogFactory.showCancelDialog(this, getString(R.string.hand_up_tip, mChatMsg.name), new CancelConfirmClickListener(this));
    }

    /**
     * Ends the call from this side and also serves the auto-refuse in onResume. The button is
     * disabled first so it cannot fire twice, and the response timeout is dropped so no timeout is
     * reported later. A caller then sends cancel and sets isVideoStop so a late agree is ignored;
     * a callee sends refuse.
     */
    final void onRefuseClick() {
        //挂断或拒绝立即stop ringtone
        stopAlarm();
        mBtnRefuse.setEnabled(false);
        mBtnRefuse.setImageResource(R.drawable.ic_agree_enable);
        mPresenter.unregisterWaitForResponseDisposable();
        if (mChatMsg.isSelfCaller) {
            Count.getInstance().onEvent("chat_start_send_cancel");
            mPresenter.onVideoChatCancel(mChatMsg.aid, mChatMsg.cid);
            isVideoStop = true;
        } else {
            Count.getInstance().onEvent("chat_start_send_refuse");
            mPresenter.onVideoChatRefuse(mChatMsg.aid, mChatMsg.cid);
        }
        //被叫方拒绝主播来电或假呼叫时，通知取消场景
        if (!mChatMsg.isSelfCaller && ((mChatMsg.fromType == 2) || mChatMsg.fakeCall)) {
            IMClient.getInstance().sendFucScene(3, mChatMsg.aid);
        }
    }

    /**
     * Answers an incoming call at most once, whether it is reached from the agree button or after
     * returning from permission settings. The agree command goes out over IM, the response timeout
     * is dropped, and LoginManager opens the call.
     */
    private void goToCall() {

        if (!isAgreeClick) {
            mBtnRefuse.setEnabled(false);
            isAgreeClick = true;
            mBtnAgree.setImageResource(R.drawable.ic_agree_enable);
            IMClient.getInstance().sendChatCommand(3, mChatMsg.cid, mChatMsg.aid, -1);
            //接受呼叫后停止等待，继续等回调
            mPresenter.unregisterWaitForResponseDisposable();
            LoginManager.getInstance().videoChat(this, mChatMsg);
        }
    }


    /**
     * For a fake call, gold is checked first. When gold is short, the recharge dialog opens and
     * the answer stops there; otherwise finish() is requested and the permission request below
     * still runs. The ring stops before the permission prompt. A grant leads to goToCall, and a
     * denial shows a settings dialog whose return comes back under RC_PERMISSION_CANCEL.
     */
    final void onAgreeClick() {
        if (mChatMsg != null && mChatMsg.fakeCall) {
            if (needToShowDRechargeDialog(mChatMsg.type, mChatMsg.is_new)) {
                DialogFactory.showRechargeDialog(this, mChatMsg.type, true, mChatMsg.is_new);
                IMClient.getInstance().sendFucScene(1, mChatMsg.aid);
                return;
            } else {
                finish();
            }
        }
        //及时关闭铃声
        stopAlarm();
        PermissionUtil.request(this, new PermissionCallback() {
            @Override
            public void onSucceed(List<String> permissions) {
                L.i("check permission success");
                Count.getInstance().onEvent("chat_start_send_agree");
                goToCall();
            }

            @Override
            public void onFailed(List<String> permissions) {
                Count.getInstance().onEvent("chat_start_send_agree_failed_no_permission");
                PermissionUtil.defaultSettingDialog(CallingWaitActivity.this, RC_PERMISSION_CANCEL,
                        (dialog, which) -> {

                        }).show();
            }
        }, Permission.CAMERA_MICROPHONE);
    }

    /**
     * Loads the same avatar URL twice, as a circle in front and a blurred copy behind, and keeps
     * the profile for the timeout paths. For an incoming call, the waiting text becomes the peer's
     * callContent. When that is empty, it becomes the voice invite for type 1 or the video invite
     * for type 0, and any other type leaves the text as it was.
     */
    @Override
    public void fetchUserInfoSuccess(UserInfoResponse info) {
        mOtherUserInfo = info;
        ImageLoader.getInstance().display(this, new ImageConfig.Builder()
                .url(info.head)
                .cacheStrategy(3)
                .setCircle()
                .crossFade(2000)
                .into(mIvOtherUserHead)
                .build());

        ImageLoader.getInstance().display(this, new ImageConfig.Builder()
                .url(info.head)
                .cacheStrategy(3)
                .setBlur()
                .crossFade(2000)
                .into(mIvOtherUserHeadBg)
                .build());
        mTvOtherName.setText(info.name);

        if (mChatMsg != null && !mChatMsg.isSelfCaller) {
            if (TextUtils.isEmpty(info.callContent)) {
                if (mChatMsg.type == 1) {
                    ViewUtils.setText(mTvWaiting, this.getString(R.string.invites_voice_call));
                } else if (mChatMsg.type == 0) {
                    ViewUtils.setText(mTvWaiting, this.getString(R.string.invites_video_call));
                }
            } else {
                ViewUtils.setText(mTvWaiting, info.callContent);
            }
        }
    }

    /**
     * Turns the view through 360 degrees every 2000 ms, repeating without end.
     */
    private void rotationView(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0, 360).setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        mRotationAnimator = animator;
    }

    /**
     * Replaces the tip every 3 seconds. The first change comes only after the first interval,
     * ticks 0 to 5 show entries 0 to 5, and tick 6 shows entry 0 again. The subscription goes to
     * the presenter's disposables rather than being disposed here.
     */
    protected void showTip() {
        //已经在轮播提示则直接返回
        if(mShowWarningDisposable != null) return;
        mShowWarningDisposable = Observable.interval(3, TimeUnit.SECONDS).compose(SchedulerProvider.applySchedulers()).subscribe((v) -> mTvWaitingTips.setText(tips[indexTips++ % tips.length]));
        mPresenter.addDisposable(mShowWarningDisposable);
    }

    /**
     * video chat agree event
     * @param event VideoChatAgreeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoChatAgree(VideoChatAgreeEvent event) {
        // Only an agree for this call's cid counts, and none after isVideoStop. Setting
        // isAgreeClick before finishing keeps onDestroy from resetting the status to online while
        // the call screen opens.
        if (TextUtils.equals(event.cid, mChatMsg.cid) && !isVideoStop) {
            hideCancelDialog();
            Count.getInstance().onEvent("chat_start_recv_agree");
            mPresenter.unregisterWaitForResponseDisposable();
            isAgreeClick = true;
            //jump to new activity
            LoginManager.getInstance().videoChat(this, mChatMsg);
            finish();
        }
    }

    /**
     * The dialog is looked up by the tag cancel_wait each time, so it is found even when
     * mDialogCancel does not point at it.
     */
    private void hideCancelDialog() {
        mDialogCancel = (DialogFragment) getSupportFragmentManager().findFragmentByTag("cancel_wait");
        if (mDialogCancel != null) {
            mDialogCancel.dismiss();
            mDialogCancel = null;
        }
    }

    /**
     * stop video chat
     * @param event StopVideoCallEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoChatStop(StopVideoCallEvent event) {
        // Any stop for this cid sets isVideoStop and closes the confirm dialog. Only reason 2
        // (refuse toast) and reason 1 (cancel toast) also drop the timeout, reset the status and
        // finish; other reasons leave the screen open.
        if (TextUtils.equals(event.cid, mChatMsg.cid)) {
            isVideoStop = true;
            hideCancelDialog();
            if (event.reason == 2) {
                mPresenter.unregisterWaitForResponseDisposable();
                Count.getInstance().onEvent("chat_start_recv_refuse");
                ToastUtil.showShortToast(getString(R.string.refuse_notice));
                UserManager.INSTANCE.setUserStatus(UserManager.STATUS_ONLINE);
                finish();
            } else if (event.reason == 1) {
                mPresenter.unregisterWaitForResponseDisposable();
                Count.getInstance().onEvent("chat_start_recv_cancel");
                ToastUtil.showShortToast(getString(R.string.cancel_call));
                UserManager.INSTANCE.setUserStatus(UserManager.STATUS_ONLINE);
                finish();
            }
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Marks the user busy while this screen exists; startActivity reads it to block a second
        // launch.
        UserManager.INSTANCE.setUserStatus(UserManager.STATUS_START);
        mChatMsg = (VideoChatMsg) getIntent().getSerializableExtra("data");

        // mPresenter is assigned only in setPresenter and is used a few statements later, so this
        // relies on the presenter's constructor handing itself over through setPresenter. The
        // views used below come from setViewsAndEvents, which must already have run.
        new CallingWaitPresenter(this);

        // A callee sees the agree button, the buttons slide up 120 dp and the response timeout
        // starts now. A caller starts the timeout only once requestVideoChatSuccess arrives.
        if (mChatMsg.isSelfCaller) {
            mBtnAgree.setVisibility(View.GONE);
        } else {
            mBtnAgree.setVisibility(View.VISIBLE);
            upAnimRun(mRlBtnLayout, 0, -ScreenUtils.dp2px(120));
            mPresenter.registerWaitForResponseDisposable();
        }

        // The accept-calls settings row appears only for a non-host user receiving a real call
        // with fromType 2, the same case that onResume auto-refuses.
        rlAcceptCall.setVisibility(!UserManager.INSTANCE.isHost() && mChatMsg.fromType == 2 && !mChatMsg.fakeCall ? View.VISIBLE : View.GONE);
        startAlarm();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the ring as soon as the screen starts closing instead of waiting for onDestroy.
        if(isFinishing()) {
            stopAlarm();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopAlarm does nothing once the player is null, so calling it again after onPause or a
        // button tap has no effect.
        stopAlarm();
        if (mRotationAnimator != null) {
            mRotationAnimator.cancel();
            mRotationAnimator = null;
        }
        //stop jumping
        if (mWaitJumpingBeans != null) {
            mWaitJumpingBeans.stopJumping();
            mWaitJumpingBeans = null;
        }
        // Without an agree, the user returns to online and a RefreshChatMsgEvent is posted; after
        // an agree, the status is left unchanged.
        if (!isAgreeClick) {
            UserManager.INSTANCE.setUserStatus(UserManager.STATUS_ONLINE);
            EventBus.getDefault().post(new RefreshChatMsgEvent());
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * Creates the looping ring player once and starts it only when audio focus for the music
     * stream is granted, so the ring stays silent without focus. MediaPlayer.create returns null
     * on failure, and that case and any thrown error leave the screen running without sound.
     */
    protected void startAlarm() {
        try {
            //start play alarm ringtone
            if (mMediaPlayer == null) {
                mMediaPlayer = MediaPlayer.create(this, R.raw.ring);
                mAm = (AudioManager) getSystemService(AUDIO_SERVICE);
            }
            //create may fail
            if (mMediaPlayer == null) return;
            mMediaPlayer.setLooping(true);
            if (mAm.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mMediaPlayer.start();
            }
        } catch (Throwable throwable) {
            //ignore
        }
    }

    /**
     * Stops, resets and releases the player, then gives up audio focus. mAm is set together with
     * the player, so it is non-null here. Clearing both fields lets startAlarm build a fresh
     * player.
     */
    protected void stopAlarm() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mAm.abandonAudioFocus(this);
            mAm = null;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        L.i("audio focus change");
    }

    @Override
    public void waitForResponseTimeOut() {
        Count.getInstance().onEvent("chat_request_chat_start_timeout");
        mPresenter.reportVideoChatTimeOut(mChatMsg.aid, mChatMsg.cid);
        if (mChatMsg.gender != 2 && mOtherUserInfo != null) {
            int gender = mOtherUserInfo.gender;
        }
    }

    @Override
    public void onVideoChatStop() {

        UserManager.INSTANCE.setUserStatus(UserManager.STATUS_ONLINE);
        finish();
    }

    @Override
    public void reportTimeOutSuccess() {
        if (!mChatMsg.isSelfCaller) {
            //本地未接来电通知
            if (mOtherUserInfo != null) {
                NotificationFactory.createNotifyForMissedCalls(this, mOtherUserInfo.name, mOtherUserInfo.head, mOtherUserInfo.aid);
            }
        } else {
            ToastUtil.showShortToast(R.string.no_response);
        }
        UserManager.INSTANCE.setUserStatus(UserManager.STATUS_ONLINE);
        if(mChatMsg != null && mChatMsg.isSelfCaller && UserInfo.INSTANCE.getGender() == 1) {
            if (mChatMsg.gender == 2 || (mOtherUserInfo!= null && mOtherUserInfo.gender == 2)) {
                EventBus.getDefault().post(new RecommendEvent(mChatMsg.aid));
            }
        }
        finish();
    }

    @Override
    public void onError(String errorInfo) {
        ToastUtil.showShortToast(errorInfo);
    }

    @Override
    public void requestVideoChatSuccess(VideoChatMsg chatMsg) {
        Count.getInstance().onEvent("chat_request_chat_start_success");
        int gender = mChatMsg.gender;
        boolean fromRecommend = mChatMsg.fromRecommend;
        mChatMsg = chatMsg;

        //保留发起方本地的gender和fromRecommend
        if(chatMsg.isSelfCaller) {
            mChatMsg.gender = gender;
            mChatMsg.fromRecommend = fromRecommend;
        }
        Count.getInstance().onEvent("video_chat_start_call_wait_show_agora");
        upAnimRun(mRlBtnLayout, 0, -ScreenUtils.dp2px(120));
        mPresenter.registerWaitForResponseDisposable();

    }

    @Override
    public void requestVideoChatFailed(int errorCode, String errorMsg, int type) {
        Count.getInstance().onEvent("chat_request_chat_start_failed_error_" + errorCode);
        if (errorCode == 1) {
            if(mChatMsg.isSelfCaller && mChatMsg.fromRecommend) {
                IMClient.getInstance().sendFucScene(6, mChatMsg.aid);
            }
            DialogFactory.showRechargeDialog(this, type, true, mChatMsg.is_new);
            return;
        }
        ToastUtil.showShortToast(errorMsg);
        finish();
    }

    /**
     * Animates translationY over 500 ms; the callers pass 0 to -120 dp, which raises the button
     * row.
     */
    protected void upAnimRun(View view, int fromY, int toY) {
        ObjectAnimator.ofFloat(view, "translationY", fromY, toY).setDuration(500).start();
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_calling_wait;
    }

    @Override
    public void setPresenter(CallingWaitContract.Presenter presenter) {
        mPresenter = presenter;
        //fetchUserInfo
        this.mPresenter.fetchUserInfo(mChatMsg.aid);
        isVirtualCall = getIntent().getBooleanExtra("isVirtualCall", false);
        Log.v("CallWait", "mChatMsg=" + Convert.toJson(mChatMsg) + ",isVirtualCall=" + isVirtualCall);
        if (!mChatMsg.isSelfCaller) {
            Count.getInstance().onEvent("video_chat_start_call_wait_show_agora");
            call();
        } else {
            PermissionUtil.request(this, new PermissionCallback() {
                @Override
                public void onSucceed(List<String> permissions) {
                    call();
                }

                @Override
                public void onFailed(List<String> permissions) {
                    Count.getInstance().onEvent("chat_start_send_agree_failed_no_permission");
                    PermissionUtil.defaultSettingDialog(CallingWaitActivity.this, RC_PERMISSION,
                            (dialog, which) -> finish()).show();
                }
            }, Permission.CAMERA_MICROPHONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from settings, permission is asked again. In the caller flow a grant resumes
        // call(), and in the answer flow it resumes goToCall; a second denial finishes the screen
        // in both.
        if (requestCode == RC_PERMISSION) {
            PermissionUtil.request(this, new PermissionCallback() {
                @Override
                public void onSucceed(List<String> permissions) {
                    call();

                }

                @Override
                public void onFailed(List<String> permissions) {
                    Count.getInstance().onEvent("chat_start_send_agree_failed_no_permission");
                    finish();
                }
            }, Permission.CAMERA_MICROPHONE);
        } else if (requestCode == RC_PERMISSION_CANCEL) {
            PermissionUtil.request(this, new PermissionCallback() {
                @Override
                public void onSucceed(List<String> permissions) {
                    Count.getInstance().onEvent("chat_start_send_agree");
                    goToCall();
                }

                @Override
                public void onFailed(List<String> permissions) {
                    Count.getInstance().onEvent("chat_start_send_agree_failed_no_permission");
                    finish();
                }
            }, Permission.CAMERA_MICROPHONE);
        }
    }

    /**
     * Real calls branch on fromType and virtual calls go through the recommend path; the rotating
     * tips start in both.
     */
    private void call() {
        if (!isVirtualCall) {
            dealTrueCall();
        } else {
            dealVirtualCall();
        }
        showTip();
    }

    /**
     * The buttons always slide up, but only a caller does more. With too little gold, an invalid
     * call is reported and the recharge dialog opens after 3000 ms. Otherwise, after 1000 ms a
     * recommended host is requested, answered by showRecommendHostDialog or
     * fetRecommendHostFailed.
     */
    private void dealVirtualCall() {
        upAnimRun(mRlBtnLayout, 0, -ScreenUtils.dp2px(120));
        if (mChatMsg.isSelfCaller) {
            //检测金额是否满足通话，不满足则弹出充值界面
            if (needToShowDRechargeDialog(mChatMsg.type, mChatMsg.is_new)) {
                mPresenter.reportInvalidCall();
                Count.getInstance().onEvent("call_wait_report_money_not_enough");
                mPresenter.addDisposable(RxUtils.delay(3000L)
                        .subscribe((v) -> {
                            DialogFactory.showRechargeDialog(this, mChatMsg.type, true, mChatMsg.is_new);
                        }));
            } else {

                //get match host
                mPresenter.addDisposable(RxUtils.delay(1000L).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Count.getInstance().onEvent("call_wait_get_match_host");
                        mPresenter.getRecommendHost(mChatMsg.aid);
                    }
                }));
            }

        }
    }

    /**
     * True when gold is below the price for this call type and newness: 40 gold against a price of
     * 60 gives true, and 60 against 60 gives false.
     */
    private boolean needToShowDRechargeDialog(int type, boolean is_new) {
        int callPrice = UserManager.INSTANCE.getCallPrice(type, is_new);
        return UserInfo.INSTANCE.getGold() < callPrice;
    }

    private void dealTrueCall() {
        // A fromType other than 1 or 2 starts nothing here; only the tips and any timeout from
        // init run.
        if (mChatMsg.fromType == 1) {
            //用户呼叫主播
            dealTrueUserCallToHost();
        } else if (mChatMsg.fromType == 2) {
            //主播呼叫用户
            dealTrueHostCallToUser();
        }
    }

    private void dealTrueHostCallToUser() {

        // On the callee side, a real call with too little gold shows the recharge dialog after
        // 3000 ms, and fake calls skip the check. On the caller side, the server request passes 2
        // as the last argument, matching fromType.
        if (!mChatMsg.isSelfCaller) {
            //被叫方，弹充值
            if (!mChatMsg.fakeCall) {
                if (needToShowDRechargeDialog(mChatMsg.type, mChatMsg.is_new)) {
                    mPresenter.addDisposable(RxUtils.delay(3000L)
                            .subscribe((v) -> {
                                DialogFactory.showRechargeDialog(this, mChatMsg.type, true, mChatMsg.is_new);
                            }));
                }

            }
        } else {
            mPresenter.requestVideoChat(mChatMsg.aid, mChatMsg.type, 2);
        }

        // Non-host users see the price: video uses getVideoCallPrice(is_new) and voice uses
        // getVoiceCallPrice(), both formatted with the video_call_price string.
        if (!UserManager.INSTANCE.isHost()) {
            findViewById(R.id.tv_desc_1).setVisibility(View.VISIBLE);
            TextView tv = findViewById(R.id.tv_desc_2);
            tv.setVisibility(View.VISIBLE);
            if (mChatMsg.type == 0) {
                tv.setText(getString(R.string.video_call_price, String.valueOf(UserManager.INSTANCE.getVideoCallPrice(mChatMsg.is_new))));
            } else if (mChatMsg.type == 1) {
                tv.setText(getString(R.string.video_call_price, String.valueOf(UserManager.INSTANCE.getVoiceCallPrice())));
            }
        }
    }

    private void dealTrueUserCallToHost() {
        // Only the caller acts. With too little gold, an invalid call is reported and, after 3000
        // ms, scene 6 is sent and the recharge dialog opens; otherwise the call is requested with
        // 1 as the last argument.
        if (mChatMsg.isSelfCaller) {
            if (needToShowDRechargeDialog(mChatMsg.type, mChatMsg.is_new)) {
                //金额不满足，上报并弹出充值
                mPresenter.reportInvalidCall();
                Count.getInstance().onEvent("call_wait_report_money_not_enough");
                mPresenter.addDisposable(RxUtils.delay(3000L)
                        .subscribe((v) -> {
                            IMClient.getInstance().sendFucScene(6, mChatMsg.aid);
                            DialogFactory.showRechargeDialog(this, mChatMsg.type, true, mChatMsg.is_new);
                        }));
            } else {
                mPresenter.requestVideoChat(mChatMsg.aid, mChatMsg.type, 1);
            }

        }
    }

    @Override
    public void showRecommendHostDialog(UserListResponse recommendHostResponse) {
        // Logs the list size in the event name, using 0 for a null list. After 2500 ms,
        // AnRecommendDialog opens with the list only if this screen still exists and the list is
        // non-empty; the screen finishes either way.
        ToastUtil.showLongToast(getString(R.string.no_answser));
        Count.getInstance().onEvent("call_wait_show_recommend_dialog_" + (recommendHostResponse.list == null ? 0 : recommendHostResponse.list.size()));
        mPresenter.addDisposable(RxUtils.delay(2500)
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (!isDestroyed() && (recommendHostResponse.list != null && !recommendHostResponse.list.isEmpty())) {
                            //show recommend dialog
                            Intent starter = new Intent(CallingWaitActivity.this, AnRecommendDialog.class);
                            starter.putParcelableArrayListExtra("data", (ArrayList) recommendHostResponse.list);
                            startActivity(starter);
                        }
                        finish();
                    }
                }));
    }

    @Override
    public void fetRecommendHostFailed() {
        // With no recommended host, the no-answer toast shows and the screen closes.
        ToastUtil.showShortToast(getString(R.string.no_answser));
        finish();
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }


}
