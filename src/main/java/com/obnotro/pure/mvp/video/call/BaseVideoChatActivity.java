/*
 * Runs the in-call screen of a one-to-one video or voice call: the two video views, the call
 * timer, balance and warning banners, a floating control menu, an in-call text chat with
 * translation, and a gift panel with queued gift animations. onCreate reads the VideoChatMsg extra
 * and builds the views. It then binds a call presenter, either a new one or, when re-entered with
 * isZoomIn, the one kept in PresenterHolder, plus a gift presenter. User actions go to the
 * presenters, and their results return through the contract callbacks. Those callbacks update the
 * shared room-message list, the expanded gift list and the balance views. Subclasses supply the
 * layout through getActivityLayout.
 */
package com.obnotro.pure.mvp.video.call;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.R;
import com.obnotro.pure.aop.login.LoginManager;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.core.UserManager;
import com.obnotro.pure.event.ZoomEvent;
import com.obnotro.pure.http.callback.Convert;
import com.obnotro.pure.http.net.impl.GiftSystemRepository;
import com.obnotro.pure.http.net.impl.VideoChatRepository;
import com.obnotro.pure.http.schedulers.SchedulerProvider;
import com.obnotro.pure.imageloader.ImageConfig;
import com.obnotro.pure.imageloader.ImageLoader;
import com.obnotro.pure.imlib.msg.impl.RecvTextChatMessage;
import com.obnotro.pure.model.GiftSystemBean;
import com.obnotro.pure.model.IMMsgModel;
import com.obnotro.pure.model.ReceiveGiftPushModel;
import com.obnotro.pure.model.RoomMsgItem;
import com.obnotro.pure.model.VideoChatMsg;
import com.obnotro.pure.model.response.GiftSystemResponse;
import com.obnotro.pure.model.response.TranslateTextBean;
import com.obnotro.pure.model.response.TranslateTextResponse;
import com.obnotro.pure.model.response.UserInfoResponse;
import com.obnotro.pure.mvp.video.PresenterHolder;
import com.obnotro.pure.mvp.video.gift.GiftContract;
import com.obnotro.pure.mvp.video.gift.GiftFilePath;
import com.obnotro.pure.mvp.video.gift.GiftSystemPresenter;
import com.obnotro.pure.permissions.PermissionCallback;
import com.obnotro.pure.permissions.PermissionUtil;
import com.obnotro.pure.statistical.Count;
import com.obnotro.pure.ui.adapter.GiftSystemAdapter;
import com.obnotro.pure.ui.adapter.VideoChatMsgAdapter;
import com.obnotro.pure.ui.base.BaseEventActivity;
import com.obnotro.pure.utils.AnimFactory;
import com.obnotro.pure.utils.AudioLib;
import com.obnotro.pure.utils.DrawableUtils;
import com.obnotro.pure.utils.EmojiUtils;
import com.obnotro.pure.utils.ScreenUtils;
import com.obnotro.pure.utils.SystemUtils;
import com.obnotro.pure.utils.ToastUtil;
import com.obnotro.pure.utils.ViewUtils;
import com.obnotro.pure.widgets.AnimatedImageView;
import com.obnotro.pure.widgets.AutoLinkStyleTextView;
import com.obnotro.pure.widgets.CircleImageView;
import com.obnotro.pure.widgets.FabButton;
import com.obnotro.pure.widgets.FabMenu;
import com.obnotro.pure.widgets.VideoChatKeyboardView;
import com.obnotro.pure.widgets.VideoLiveView;
import com.obnotro.pure.widgets.dialog.DialogFactory;
import com.obnotro.pure.widgets.easyrecyclerview.decoration.SpaceDecoration;
import com.obnotro.pure.widgets.gridviewpager.GridViewPager;
import com.obnotro.pure.widgets.gridviewpager.GridViewPagerDataAdapter;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import net.frakbot.jumpingbeans.JumpingBeans;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.circlenavigator.CircleNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is the view half of both the gift and the call contracts. It also listens for view
 * clicks, for taps on the warning banner link through onClick(), for translate taps and for
 * audio-focus changes.
 */
public abstract class BaseVideoChatActivity extends BaseEventActivity implements GiftContract.View, VideoChatContract.View, AudioManager.OnAudioFocusChangeListener,
        View.OnClickListener, AutoLinkStyleTextView.ClickCallBack, VideoChatMsgAdapter.OnClickToTranslateListener{
    /*视频*/
    protected VideoLiveView mBigVideoLiveView, mSmallVideoLiveView;
    protected ImageView mIvCallingHandUp, mIvMsg;
    public ImageView mIvOpenGift;
    /**
     * Menu toggles. Camera and audio are checked when the presenter reports them disabled, to
     * match their "off" checked text; mFabFollow is checked when the peer is followed.
     */
    protected FabButton mFabFollow, mFabAudio, mFabCamera;
    /**
     * Whether the call action layout is shown; a tap on the big video view flips it and the
     * layout's visibility together.
     */
    protected boolean mCallingActionShow = true;
    protected View mCallingActionLayout;
    protected VideoChatContract.Presenter mVideoChatPresenter;
    /**
     * Call description from the "info" extra. It supplies the peer id and name, the cid and the
     * call type, plus the fromType and isSelfCaller values read by shouldDeductMoney.
     */
    protected VideoChatMsg mVChatMsg;
    /**
     * These start as empty strings, so checks such as TextUtils.isEmpty(mOtherUid) behave when
     * nothing has been read into them.
     */
    protected String mOtherUid = "", mOtherHead = "", mUid = "", mName = "", mOtherName = "";
    protected RelativeLayout mRlLiveInfoLayout;
    private TextView mTvCallingName, mTvCallingTime, mTvCallingWarning2, mTvCallingWarning4;
    private JumpingBeans mConnectJumpingBeans;
    private TextView mTvCallingLeftGold,  mTvRecharge;
    private AutoLinkStyleTextView mTvCallingWarning3;
    private ImageView mIvCallingZoomSmall;
    private TextView mTvRid;
    private CircleImageView mIvHeader;
    /**
     * Copied from mVChatMsg.type. Type 0 gets the camera, camera-switch and zoom controls; any
     * other type hides the small video view and gets the speaker toggle instead.
     */
    protected int mCallType;
    /**
     * Plays full-screen gift animations. Its VISIBLE state also serves as the "animation playing"
     * flag for the giftFiles queue.
     */
    protected AnimatedImageView mWebpAnimationView;
    protected FabMenu mFabMenu;
    private String mCid;
    private VideoChatKeyboardView mKeyBoard;
    /**
     * Built over the presenter's getRoomMsgData(). The message callbacks add items to that list
     * and then notify this adapter.
     */
    private VideoChatMsgAdapter mVideoChatMsgAdapter;
    private RecyclerView mMsgList;

    /*礼物*/
    private TextView mGiftDesc;
    protected RelativeLayout numberViews;
    protected TextView sNameTxts;
    protected ImageView sHeadImgs;
    protected ImageView nIconImgs;
    protected ImageView xImgs;
    /**
     * Digit images for the gift count banner: nums1 holds hundreds, nums2 tens and nums3 units, as
     * set by setNumsForView.
     */
    protected ImageView nums1Imgs, nums2Imgs, nums3Imgs;
    protected LinearLayout numberNumsViews;
    protected GiftContract.Presenter mGiftPresenter;
    /**
     * Gift list after expansion in fetchGiftSuccess. A gift with several send counts appears once
     * per count, so grid positions index this list, not the server list.
     */
    protected List<GiftSystemBean> mGiftData = new ArrayList<>();
    private FrameLayout giftFrame;
    private GridViewPager giftPager;
    /**
     * Count for the next send, taken from the selected entry's minSendNumber.
     */
    private int mSendGiftNums;
    private MagicIndicator mPageIndicator;
    public TextView coinsTxt;
    /**
     * Intent from the latest ZoomEvent. It is started once the overlay permission is granted, then
     * cleared.
     */
    private Intent mTargetIntent;
    private LinearLayout loadFailureLinear;
    private HeadsetDetectReceiver mHeadsetDetectReceiver;

    /**
     * Request code matched in onActivityResult when the overlay-permission screen returns.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234; // 权限

    /**
     * Switches audio output when a wired headset is plugged in (state 1, speaker off) or removed
     * (state 0, speaker on). It then re-syncs the speaker toggle, which is checked while the
     * speaker is off. It is registered in onCreate and unregistered in onDestroy.
     */
    public class HeadsetDetectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The literal equals Intent.ACTION_HEADSET_PLUG. Broadcasts without a state extra are
            // ignored, and state values other than 0 and 1 change nothing.
            if ("android.intent.action.HEADSET_PLUG".equals(intent.getAction()) && intent.hasExtra("state")) {
                int state = intent.getIntExtra("state", 0);
                if (state == 1) {
                    mVideoChatPresenter.setSpeaker(false);
                    mFabSpeaker.setChecked(!mVideoChatPresenter.getSpeakerEnable());
                } else if (state == 0) {
                    mVideoChatPresenter.setSpeaker(true);
                    mFabSpeaker.setChecked(!mVideoChatPresenter.getSpeakerEnable());
                }
            }
        }
    }

    /**
     * Timestamp of the last own gift posted to the chat. sendGiftSuccess ignores results that are
     * not newer, so a repeated result is not shown twice.
     */
    protected long mLastGiftTimeStamp;
    /**
     * True when the screen is re-entered from the shrunk window. The presenter is then reused
     * instead of created, and the connecting effects and VIP entrance are skipped.
     */
    public boolean mIsZoomIn = false;
    private RelativeLayout mSendGiftLoading,mGiftLoading;
    /**
     * Set at the start of setGiftFrameEnable, before the slide finishes. Back handling, the menu,
     * the keyboard and video taps all consult it.
     */
    protected boolean isGiftFrameOpen = false;
    private boolean isFollowed = false;
    protected FabButton mFabSwitch;
    private FabButton mFabSpeaker;
    private String[] mLevels;
    /**
     * Window location of the gift frame, read on the first isInGiftFrame call and reused
     * afterwards.
     */
    private int[] locations;
    /**
     * Index into mGiftData of the selected gift; -1 until a gift is tapped.
     */
    private int mCurrentGiftSelectPos = -1;
    /**
     * Page of the previous selection, kept so its grid can be redrawn to clear the old highlight.
     */
    private int lastPageIndex = -1;
    private boolean enterPay = false;
    /**
     * FIFO of gift ids waiting for the full-screen animation; the head is the one currently
     * playing.
     */
    private List<Integer> giftFiles = new ArrayList<>();
    private ImageView mCloseCameraLayout;


    /**
     * Dispatches every view registered with setOnClickListener(this). Each branch logs a Count
     * event named after the action, and toggles append their new state to the event name.
     */
    @Override
    public void onClick(View v){
        switch (v.getId()) {
            case R.id.fab_camera_layout://本地摄像头关闭开启
                // enableCamera flips the presenter's camera state. The button and the local
                // preview then read the state back from isCameraEnable rather than assuming the
                // flip.
                mVideoChatPresenter.enableCamera();
                mFabCamera.setChecked(!mVideoChatPresenter.isCameraEnable());
                selfCameraEnable(mVideoChatPresenter.isCameraEnable());
                Count.getInstance().onEvent("video_chat_click_" + mVideoChatPresenter.isCameraEnable());
                break;
            case R.id.fab_zoom_small://缩放
                Count.getInstance().onEvent("video_chat_click_zoom_small");
                // Shrinking needs the draw-over-other-apps permission. requestDrawOverLays calls
                // zoomOutActivity only after the permission is granted.
                requestDrawOverLays();
                break;
            case R.id.vl_small_view://视频窗口交换
                Count.getInstance().onEvent("video_chat_click_small_view_exchange");
                exchangeView();
                break;
            case R.id.vl_big_view://隐藏视图
                // A tap on the big video first closes an open gift panel. Otherwise, while the
                // keyboard is hidden, it toggles the call action layout between VISIBLE and
                // INVISIBLE.
                if(isGiftFrameOpen && !isInGiftFrame(v)){
                    setGiftFrameEnable(false);
                }else{
                    if(!mKeyBoard.isKeyboardPop()){
                        if(!mCallingActionShow){
                            mCallingActionShow = true;
                            mCallingActionLayout.setVisibility(View.VISIBLE);
                        }else{
                            mCallingActionShow = false;
                            mCallingActionLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
                break;
            case R.id.fab_audio_layout://麦克风开关
                // As with the camera, the presenter flips the microphone and the button is checked
                // when isVoiceEnable reports it off.
                mVideoChatPresenter.enableVoice();
                mFabAudio.setChecked(!mVideoChatPresenter.isVoiceEnable());
                Count.getInstance().onEvent("video_chat_click_audio_" + mVideoChatPresenter.isVoiceEnable());
                break;
            case R.id.fab_open_gift://礼物开关
                Count.getInstance().onEvent("video_chat_click_open_gift");
                setGiftFrameEnable(!isGiftFrameOpen);
                break;
            case R.id.fab_follow_layout://关注
                // The follow result arrives through followedSuccess or unFollowedSuccess, which
                // update isFollowed and the button. Nothing changes here until then.
                if(isFollowed){
                    Count.getInstance().onEvent("video_chat_click_follow_false");
                    mVideoChatPresenter.unFollow();
                }else{
                    mVideoChatPresenter.follow();
                    Count.getInstance().onEvent("video_chat_click_follow_true");
                }
                break;
            case R.id.fab_switch_camera_layout://切换摄像头
                // After switching, the toggle is checked when the front camera is not in use.
                mVideoChatPresenter.switchCamera();
                mFabSwitch.setChecked(!mVideoChatPresenter.isFrontCameraEnable());
                Count.getInstance().onEvent("video_chat_click_front_camera_" + mVideoChatPresenter.isFrontCameraEnable());
                break;
            case R.id.fab_speaker_layout://扬声器关闭开启
                // Inverts the presenter's current speaker state; the button ends checked when the
                // speaker is off.
                mVideoChatPresenter.setSpeaker(!mVideoChatPresenter.getSpeakerEnable());
                mFabSpeaker.setChecked(!mVideoChatPresenter.getSpeakerEnable());
                Count.getInstance().onEvent("video_chat_click_speaker_" + mVideoChatPresenter.getSpeakerEnable());
                break;
            case R.id.fab_menu_layout://菜单按钮
                // The menu opens only while the gift panel is closed, so the two never overlap.
                if (!isGiftFrameOpen) {
                    Count.getInstance().onEvent("video_chat_click_menu");
                    mFabMenu.onClick();
                    mFabMenu.setVisible(mFabMenu.isOpen() ? View.VISIBLE : View.INVISIBLE);
                }
                break;
            case R.id.fab_handup://挂断
                Count.getInstance().onEvent("video_chat_click_hang");
                // Passes reason code 0 once the call has started and 12 before it has. The last
                // argument tags where the hang-up came from.
                mVideoChatPresenter.onUserHangup(true, true,mVideoChatPresenter.isVideoChatStart()?0:12,"self_hang");
                break;
            case R.id.btn_gift_retry://礼物重试
                Count.getInstance().onEvent("video_chat_click_retry_download_gift");
                // Retries the whole gift list fetch after the failure view's retry button is
                // pressed.
                mGiftPresenter.fetchGiftList();
                break;
            case R.id.tv_recharge:
                Count.getInstance().onEvent("video_chat_click_go_to_store");
                enterPay = true;
                LoginManager.getInstance().toStore(this);
                break;
            case R.id.fab_open_msg:
                Count.getInstance().onEvent("video_chat_click_show_keyboard");
                onKeyboardClick();
                break;
            default:
               break;
        }
    }
    /**
     * Layout resource for setContentView. It must contain every view id looked up in the init
     * methods.
     */
    protected abstract int getActivityLayout();
    /**
     * Window flags are added before super.onCreate so the call can show over the lock screen, wake
     * the screen and keep it on; FLAG_SECURE blocks captures of the window. Order matters below:
     * mCallType must be read before initCallingUI builds the menu from it, and the menu buttons
     * must exist before setPresenter touches them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // A user status of 1 becomes 3 when this screen opens; other values are left alone.
        if (UserManager.INSTANCE.getUserStatus() == UserManager.STATUS_ONLINE){
            UserManager.INSTANCE.setUserStatus(UserManager.STATUS_START);
        }
        Intent intent = getIntent();
        if (intent != null){
            mVChatMsg = (VideoChatMsg) intent.getSerializableExtra("info");
            mOtherUid =  mVChatMsg.aid;
            mOtherName = mVChatMsg.name;

            mUid = UserInfo.INSTANCE.getUid();
            mName = UserInfo.INSTANCE.getName();
            mIsZoomIn = intent.getBooleanExtra("isZoomIn", false);
            mCid = mVChatMsg.cid;
            mCallType = mVChatMsg.type;
        }
        setContentView(getActivityLayout());
        initGiftUI();
        initCallingUI();
        // Hides the balance line when shouldDeductMoney says this user does not pay.
        if(!shouldDeductMoney())
        {
            hideLeftGolds();
        }
        // When re-entering, the presenter kept by PresenterHolder is rebound to this view, and
        // setPresenter restores the views from its state.
        if (mIsZoomIn) {
            mVideoChatPresenter = PresenterHolder.get();
            if (null != mVideoChatPresenter) {
                mVideoChatPresenter.setView(this);
                setPresenter(mVideoChatPresenter);
            }
        } else {
            // The new presenter is not stored here; mVideoChatPresenter is assigned only in
            // setPresenter.
            new VideoChatPresenter(this, new VideoChatRepository(), mUid, mOtherName, mOtherUid, mName, mVChatMsg, true);
        }

        registerHeadset();
        // In the same way, the gift presenter reaches this activity through
        // setPresenter(GiftContract.Presenter), which starts the gift list fetch.
        new GiftSystemPresenter(this, new GiftSystemRepository());
        L.i("VideoChat", getClass().getSimpleName() + " onCreate");
        // Shows the stored balance until updateLeftGold replaces it with the balance-per-minute
        // text.
        mTvCallingLeftGold.setText(String.valueOf(UserInfo.INSTANCE.getGold()));
    }
    public void hideLeftGolds() {
        mTvCallingLeftGold.setVisibility(View.GONE);
    }

    /**
     * Returns isSelfCaller when fromType is 1, its negation when fromType is 2, and true
     * otherwise. For example, fromType 2 with isSelfCaller false gives true. The result decides
     * whether the balance line and the low-balance warnings concern this user.
     */
    public boolean shouldDeductMoney()
    {
        if(this.mVChatMsg.fromType == 1)
        {
            return this.mVChatMsg.isSelfCaller;
        }
        else if(this.mVChatMsg.fromType == 2)
        {
            return !this.mVChatMsg.isSelfCaller;
        }
        return true;
    }

    /**
     * A ZoomEvent starts the shrink path as if the zoom button were tapped. It keeps zoom.intent
     * so that intent is launched once the overlay permission is granted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ZoomEvent zoom) {
        mTargetIntent = zoom.intent;
        mIvCallingZoomSmall.callOnClick();
    }
    /**
     * Looks up the call views and wires their clicks. It also builds the floating menu through
     * initMenuBtn, so it must run after mCallType is set.
     */
    protected void initCallingUI() {
        mRlLiveInfoLayout = findViewById(R.id.rl_live_info);
        mTvCallingName = findViewById(R.id.txt_live_name);

        mCallingActionLayout = findViewById(R.id.calling_action_layout);
        mTvCallingTime = findViewById(R.id.txt_time);
        mIvCallingZoomSmall = findViewById(R.id.fab_zoom_small);
        // Starts hidden; only showHangupButton reveals it, and only for call type 0.
        mIvCallingZoomSmall.setVisibility(View.INVISIBLE);

        mTvCallingWarning2 = findViewById(R.id.txt_live_warning2);
        mTvCallingWarning3 = findViewById(R.id.txt_live_warning3);
        mTvCallingWarning4 = findViewById(R.id.txt_live_warning4);
        mIvCallingHandUp = findViewById(R.id.fab_handup);
        mIvHeader = findViewById(R.id.live_head);
        mTvRid = findViewById(R.id.txt_live_id);

        mTvCallingLeftGold = findViewById(R.id.txt_coin);
        mIvMsg = findViewById(R.id.fab_open_msg);
        mWebpAnimationView = findViewById(R.id.webp_animator_view);

        mKeyBoard = findViewById(R.id.keyboard_view);

        mIvCallingHandUp.setOnClickListener(this);
        mIvMsg.setOnClickListener(this);
        mTvCallingWarning3.setOnClickCallBack(this);
        mIvCallingZoomSmall.setOnClickListener(this);
        initEmojiKeyBoard();
        initMenuBtn();

        // The chat list lives inside the keyboard view, so mKeyBoard must be found before this
        // line.
        mMsgList = mKeyBoard.getChatRecyclerView();
        mBigVideoLiveView = findViewById(R.id.vl_big_view);
        mSmallVideoLiveView = findViewById(R.id.vl_small_view);
        mSmallVideoLiveView.setOnClickListener(this);
        mBigVideoLiveView.setOnClickListener(this);

        mCloseCameraLayout = findViewById(R.id.close_camera_layout);
    }

    /**
     * Listens for ACTION_HEADSET_PLUG while the activity lives; onDestroy unregisters the
     * receiver.
     */
    private void registerHeadset() {
        mHeadsetDetectReceiver = new HeadsetDetectReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(mHeadsetDetectReceiver, filter);
    }

    /**
     * Called from setPresenter, so it shows whatever messages the bound presenter already holds.
     * With messages present it jumps to the last one; otherwise the list stays INVISIBLE until a
     * callback adds a message.
     */
    protected void initRoomMsgList() {
        mVideoChatMsgAdapter = new VideoChatMsgAdapter(mVideoChatPresenter.getRoomMsgData());
        mMsgList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mMsgList.addItemDecoration(new SpaceDecoration(ScreenUtils.dp2px(8)));
        mVideoChatMsgAdapter.setOnClickToTranslateListener(this);
        mVideoChatMsgAdapter.openLoadAnimation(4);
        mMsgList.setAdapter(mVideoChatMsgAdapter);
        // For an empty adapter this is -1, which the check below skips.
        int position = mVideoChatMsgAdapter.getItemCount()-1;
        if(position>-1){
            mMsgList.scrollToPosition(position);
        }

        if (mVideoChatPresenter.getRoomMsgData().size()>0){
            mMsgList.setVisibility(View.VISIBLE);
        }else{
            mMsgList.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Caps input at 800 characters and turns each send into an IMMsgModel addressed to mOtherUid,
     * stamped with the current time. Empty text is dropped, and the input is cleared before
     * sending. The translate button only switches the adapter's display mode.
     */
    private void initEmojiKeyBoard() {
        mKeyBoard.createHelper(this, null, null);
        mKeyBoard.getMEtText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(800)});
        mKeyBoard.getMEtText().setHint(R.string.chat_msg_edit_hint);
        mKeyBoard.setOnChatKeyBoardListener(new VideoChatKeyboardView.OnChatKeyBoardListener() {
            @Override public void onSendButtonClicked(String msg) {
                if (TextUtils.isEmpty(msg)) return;
                Count.getInstance().onEvent("video_chat_click_send_text");
                mKeyBoard.clearInputContent();
                IMMsgModel imMsgModel = new IMMsgModel();
                imMsgModel.timestamp = System.currentTimeMillis();

                IMMsgModel.UserInfo userInfo = new IMMsgModel.UserInfo();
                userInfo.fromName = mName;
                userInfo.fromUid = mUid;
                userInfo.name = mOtherName;
                imMsgModel.toUid = mOtherUid;
                imMsgModel.msgBody = msg;
                imMsgModel.userInfo = userInfo;
                mVideoChatPresenter.sendTextRoomMessage(imMsgModel);
            }

            @Override public void onTranslateClick(boolean isCloseTranslate) {
                Count.getInstance().onEvent("open_or_close_translate_view");
                if (mVideoChatMsgAdapter!=null){
                    mVideoChatMsgAdapter.setCloseTranslate(isCloseTranslate);
                }
            }
        });
    }

    /**
     * Receives the call presenter, syncs the toggles from its state and builds the chat list. A
     * new call fetches the peer profile and animates dots on the timer text until
     * updateVideoCallTime stops them. It also shows warning 4 at once and warning 2 after a 10
     * second timer. A re-entered call instead moves the presenter's publish and play streams onto
     * this screen's small and big views, then lets the presenter reset its UI.
     */
    @Override
    public void setPresenter(VideoChatContract.Presenter presenter) {
        mVideoChatPresenter = presenter;
        mFabAudio.setChecked(!mVideoChatPresenter.isVoiceEnable());
        mFabCamera.setChecked(!mVideoChatPresenter.isCameraEnable());
        mFabSwitch.setChecked(!mVideoChatPresenter.isFrontCameraEnable());
        initRoomMsgList();
        showHangupButton();
        if (!mIsZoomIn) {
            if (!TextUtils.isEmpty(mOtherUid))
                mVideoChatPresenter.fetchUserInfo();
            mConnectJumpingBeans = JumpingBeans.with(mTvCallingTime).appendJumpingDots().build();

            startWarningAnim(mTvCallingWarning4);
            // The timer subscription is handed to the presenter's add. The banner callback runs on
            // the schedulers chosen by SchedulerProvider.applySchedulers.
            mVideoChatPresenter.add(Observable.timer(10, TimeUnit.SECONDS).compose(SchedulerProvider
                    .applySchedulers()).subscribe(tick -> startWarningAnim(mTvCallingWarning2)));
            // Call type 1 has no local preview, so the small view and the zoom button are removed.
            if (mCallType == 1) {
                mIvCallingZoomSmall.setVisibility(View.GONE);
                mSmallVideoLiveView.setVisibility(View.GONE);
                selfCameraEnable(mVideoChatPresenter.isCameraEnable());
            }
        } else {
            mVideoChatPresenter.resetPublishView(mSmallVideoLiveView);
            mVideoChatPresenter.resetPlayView(mBigVideoLiveView);

            if(mCallType == 1){
                mSmallVideoLiveView.setVisibility(View.GONE);
                mIvCallingZoomSmall.setVisibility(View.GONE);
            }
            mVideoChatPresenter.resetUI();
            selfCameraEnable(mVideoChatPresenter.isCameraEnable());
        }
    }

    /**
     * Posts a gift line into the chat: item type 1 for the local user and 2 for the peer. It shows
     * giftShowName when set and gname otherwise, with the name and count formatted into the send
     * or receive string. It then starts showGiftAnimation with isSelf false, which takes the
     * placeholder avatar from the peer's gender.
     */
    @Override
    public void sendRoomGiftSuccess(boolean isSelf, ReceiveGiftPushModel model) {
        RoomMsgItem msgItem = new RoomMsgItem();
        msgItem.setItemType(isSelf ? 1 : 2);
        msgItem.setHead(isSelf ? UserInfo.INSTANCE.getHeadUrl() : mVideoChatPresenter.getOtherHead());
        String gname="";
        if(TextUtils.isEmpty(model.giftShowName)){
            gname=model.gname;
        }else{
            gname=model.giftShowName;
        }
        msgItem.setGname(gname);
        msgItem.setGicon(model.gicon);
        msgItem.setTimestamp(model.timestamp);
        msgItem.setContent(String.format(getString(isSelf ? R.string.room_send_gift : R.string.room_recv_gift), gname, model.number));
        mVideoChatPresenter.getRoomMsgData().add(msgItem);
        // Unhides the list on the first message; it stays INVISIBLE while empty.
        if (mVideoChatPresenter.getRoomMsgData().size()>0){
            mMsgList.setVisibility(View.VISIBLE);
        }
        mVideoChatMsgAdapter.notifyDataSetChanged();
        scrollToBottom();
        showGiftAnimation(false, model);
    }

    /**
     * Same flow as sendRoomGiftSuccess for plain text: message type 1, sender chosen by isSelf,
     * appended and scrolled into view.
     */
    @Override
    public void sendRoomMsgSuccess(boolean isSelf, String msg) {
        RoomMsgItem msgItem = new RoomMsgItem();
        msgItem.setItemType(isSelf ? 1 : 2);
        msgItem.setHead(isSelf ? UserInfo.INSTANCE.getHeadUrl() : mVideoChatPresenter.getOtherHead());
        msgItem.setMsgType(1);
        msgItem.setContent(msg);
        mVideoChatPresenter.getRoomMsgData().add(msgItem);
        if (mVideoChatPresenter.getRoomMsgData().size()>0){
            mMsgList.setVisibility(View.VISIBLE);
        }
        mVideoChatMsgAdapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * Incoming text is always a peer item (type 2). Its timestamp later serves as the message id
     * for translation.
     */
    @Override
    public void receiveMsgSuccess(RecvTextChatMessage msg) {
        RoomMsgItem msgItem = new RoomMsgItem();
        msgItem.setItemType(2);
        msgItem.setHead(mVideoChatPresenter.getOtherHead());
        msgItem.setMsgType(1);
        msgItem.setTimestamp(msg.timestamp);
        msgItem.setContent(msg.msg);
        mVideoChatPresenter.getRoomMsgData().add(msgItem);
        if (mVideoChatPresenter.getRoomMsgData().size()>0){
            mMsgList.setVisibility(View.VISIBLE);
        }
        mVideoChatMsgAdapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /**
     * Waits 100 ms so the notified adapter has laid out the new row before smooth-scrolling to it.
     * An empty adapter is skipped.
     */
    public void scrollToBottom(){
        mMsgList.postDelayed(() -> {
            if(mVideoChatMsgAdapter.getItemCount()-1>=0) {
                mMsgList.smoothScrollToPosition(mVideoChatMsgAdapter.getItemCount() - 1);
            }
        },100);
    }

    @Override
    public void sendRoomMsgFailed(boolean isGift) {
        if (isGift) {
            ToastUtil.showShortToast(getString(R.string.send_msg_failed));
        }
    }

    /**
     * The zoom button is shown only for call type 0, while the hang-up button is shown for every
     * call type.
     */
    @Override
    public void showHangupButton() {
        if (mCallType == 0) {
            mIvCallingZoomSmall.setVisibility(View.VISIBLE);
        }
        mIvCallingHandUp.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the toggle buttons and the menu that groups them. Audio and follow are always in the
     * menu. Call type 0 adds camera and camera switch; any other type adds the speaker toggle.
     * Layouts of the unused buttons are hidden and get no click listener, and the menu starts
     * INVISIBLE.
     */
    private void initMenuBtn() {
        mFabMenu = new FabMenu(new FabButton.Builder(this).setNormalImage(R.drawable.ic_fab_menu).setCheckedImage(R.drawable.ic_fab_menu_close).setImageView(R.id
                .fab_menu)
                .builer());
        mFabCamera = new FabButton.Builder(this).setNormalImage(R.drawable.ic_fab_camera_normal).setCheckedImage(R.drawable.ic_fab_camera_checked).setImageView(R
                .id.fab_camera_image)
                .setTextView(R.id.fab_camera_text).setNormalText(R.string.fab_camera_on).setCheckedText(R.string.fab_camera_off).builer();
        mFabAudio = new FabButton.Builder(this).setNormalImage(R.drawable.ic_fab_mic_normal).setCheckedImage(R.drawable.ic_fab_mic_checked)
                .setImageView(R.id.fab_audio_image).setTextView(R.id.fab_audio_text)
                .setNormalText(R.string.fab_audio_on).setCheckedText(R.string.fab_audio_off).builer();
        mFabSwitch = new FabButton.Builder(this).setNormalImage(R.drawable.ic_fab_camera_front).setCheckedImage(R.drawable.ic_fab_camera_front).setImageView(R.id
                .fab_switch_camera_image)
                .setTextView(R.id.fab_switch_camera_text).setNormalText(R.string.fab_camera_front).setCheckedText(R.string.fab_camera_front).builer();
        mFabFollow = new FabButton.Builder(this).setImageView(R.id.fab_follow_image).setTextView(R.id.fab_follow_text).setCheckedImage(R.drawable.ic_fab_follow_checked)
                .setNormalImage(R.drawable.ic_fab_follow_normal).setCheckedText(R.string.fab_follow)
                .setNormalText(R.string.fab_unfollow).builer();
        mFabSpeaker = new FabButton.Builder(this).setNormalImage(R.drawable.ic_fab_speaker_normal).setCheckedImage(R.drawable.ic_fab_speaker_checked)
                .setImageView(R.id.fab_speaker_image).setTextView(R.id.fab_speaker_text)
                .setNormalText(R.string.fab_switch_speaker_on).setCheckedText(R.string.fab_switch_specker_off).builer();

        mFabMenu.add(mFabAudio);
        mFabMenu.add(mFabFollow);
        if (mCallType == 0) {
            mFabMenu.add(mFabCamera);
            mFabMenu.add(mFabSwitch);
            findViewById(R.id.fab_camera_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.fab_switch_camera_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.fab_speaker_layout).setVisibility(View.GONE);
            findViewById(R.id.fab_switch_camera_layout).setOnClickListener(this);
            findViewById(R.id.fab_camera_layout).setOnClickListener(this);
        } else {
            mFabMenu.add(mFabSpeaker);
            findViewById(R.id.fab_switch_camera_layout).setVisibility(View.GONE);
            findViewById(R.id.fab_camera_layout).setVisibility(View.GONE);
            findViewById(R.id.fab_speaker_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.fab_speaker_layout).setOnClickListener(this);
        }
        mFabMenu.setVisible(View.INVISIBLE);
        findViewById(R.id.fab_menu_layout).setOnClickListener(this);
        findViewById(R.id.fab_audio_layout).setOnClickListener(this);
        findViewById(R.id.fab_follow_layout).setOnClickListener(this);
    }

    /**
     * 初始化礼物ui
     */
    protected void initGiftUI(){
        numberViews = findViewById(R.id.relative_number_anim_root);
        numberNumsViews = findViewById(R.id.linear_number_anim_nums_root);
        sNameTxts = findViewById(R.id.txt_number_anim_sendname);
        sHeadImgs = findViewById(R.id.img_number_anim_head);
        nums1Imgs = findViewById(R.id.img_number_anim_nums1);
        nums2Imgs = findViewById(R.id.img_number_anim_nums2);
        nums3Imgs = findViewById(R.id.img_number_anim_nums3);
        nIconImgs = findViewById(R.id.img_number_anim_icon);
        xImgs = findViewById(R.id.img_number_anim_numsx);
        mGiftDesc = findViewById(R.id.gift_desc);

        mIvOpenGift = findViewById(R.id.fab_open_gift);
        mIvOpenGift.setOnClickListener(this);
        giftFrame = findViewById(R.id.frame_videochat_gift_root);
        giftPager = findViewById(R.id.recyclerview_gift);
        mPageIndicator = findViewById(R.id.indicator_gift);
        coinsTxt = findViewById(R.id.txt_gift_coins);
        mSendGiftLoading = findViewById(R.id.relative_gift_loading);
        mGiftLoading = findViewById(R.id.relative_gift_loading2);
        loadFailureLinear = findViewById(R.id.linear_gift_failure_root);
        mTvRecharge = findViewById(R.id.tv_recharge);
        // The pager adapter is attached before any data exists; fetchGiftSuccess fills mGiftData
        // later and setGiftData redraws it.
        initGiftPagerAdapter();
        mTvRecharge.setOnClickListener(this);
        findViewById(R.id.btn_gift_retry).setOnClickListener(this);
    }

    /**
     * The frame's window location is read on the first call and cached in locations; later calls
     * reuse it.
     */
    protected boolean isInGiftFrame(View view) {
        if (locations == null) {
            locations = new int[2];
            giftFrame.getLocationInWindow(locations);
        }
        return view.getY() > locations[1];
    }

    /**
     * Shows mGiftData as pages of 2 rows by 4 columns, each page rendered by a GiftSystemAdapter
     * over that page's slice.
     */
    private void initGiftPagerAdapter() {
        giftPager.setGridViewPagerDataAdapter(new GridViewPagerDataAdapter<GiftSystemBean>(mGiftData, 2, 4) {
            public BaseAdapter getGridViewAdapter(List<GiftSystemBean> pageList, int pageIndex) {
                return new GiftSystemAdapter(BaseVideoChatActivity.this, pageList);
            }

            public void onItemClick(AdapterView<?> parent, View view, int position, long id, int pageIndex) {
                // Each page holds 8 gifts, so page 1, cell 3 maps to index 11 of mGiftData.
                int currentPosition = pageIndex * 8 + position;
                GiftSystemBean giftData = mGiftData.get(currentPosition);
                // 1: 未下载，0: 下载中
                if (giftData.status == 1) {
                    giftData.status = 0;
                    mGiftPresenter.downloadGift(giftData);
                }
                // Clears the previous highlight. When the selection moves to another page, that
                // page is redrawn too.
                if (mCurrentGiftSelectPos != -1) {
                    mGiftData.get(mCurrentGiftSelectPos).isSelectGift = false;
                }
                giftData.isSelectGift = true;
                mCurrentGiftSelectPos = currentPosition;
                giftPager.notifyDataSetChanged(pageIndex);
                if (lastPageIndex != pageIndex){
                    if (lastPageIndex != -1){
                        giftPager.notifyDataSetChanged(lastPageIndex);
                    }
                }
                lastPageIndex = pageIndex;
                clickSendGift();
            }
        });
        // Forwards pager scrolling to the dot indicator so it tracks the current page.
        giftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPageIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            public void onPageSelected(int position) {
                mPageIndicator.onPageSelected(position);
            }

            public void onPageScrollStateChanged(int state) {
                mPageIndicator.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Sends one lot of the selected entry, using its minSendNumber as the count, so an expanded
     * entry for 10 sends 10. Gifts whose level is above the user's VIP level open the VIP dialog
     * instead. The return value is not read by its caller.
     */
    private boolean clickSendGift(){
        if (mCurrentGiftSelectPos == -1) {
            ToastUtil.showLongToast(R.string.gift_select_tips);
            return true;
        }
        Count.getInstance().onEvent("video_chat_click_send_gift");
        GiftSystemBean giftData = getGiftData(mCurrentGiftSelectPos);
        if (giftData != null){
            mSendGiftNums = giftData.minSendNumber;
        }
        if (giftData != null){
            if (giftData.level > 0 && giftData.level > UserInfo.INSTANCE.getVipLevel()) {
                Count.getInstance().onEvent("show_not_vip_dialog_gift");
                DialogFactory.showNotVipDialog(this);
                return false;
            }
        }

        mGiftPresenter.sendGift(giftData, mSendGiftNums, mOtherUid, 1);
        return false;
    }

    /**
     * Returns null for an index at or past the end of the list.
     */
    protected GiftSystemBean getGiftData(int currentPosition) {
        if (mGiftData != null && currentPosition < mGiftData.size()) {
            return mGiftData.get(currentPosition);
        } else {
            return null;
        }
    }

    /**
     * Receives the gift presenter and starts the fetch at once; results come back through
     * fetchGiftSuccess or fetchGiftFailed.
     */
    public void setPresenter(GiftContract.Presenter presenter) {
        mGiftPresenter = presenter;
        mGiftPresenter.fetchGiftList();
    }

    /**
     * Rebuilds mGiftData from the response. A gift with more than one sendNum entry is deep-copied
     * once per count, each copy carrying that count in minSendNumber; other gifts get
     * minSendNumber 1. For example, sendNum [1, 10, 99] yields three grid cells. The list is
     * refilled in place because the pager adapter was constructed with this same list object.
     */
    public void fetchGiftSuccess(GiftSystemResponse response) {
            if (mGiftData.size() > 0) mGiftData.clear();
            List<GiftSystemBean> tmp = new ArrayList<>();
            for (GiftSystemBean gift: response.list) {
                if (gift.sendNum != null && gift.sendNum.size() > 1) {
                    for (Integer num : gift.sendNum) {
                        GiftSystemBean data = gift.deepCopy();
                        data.minSendNumber = num;
                        tmp.add(data);
                    }
                } else {
                    gift.minSendNumber = 1;
                    tmp.add(gift);
                }
            }
            mGiftData.addAll(tmp);
            setGiftData(mGiftData, response.gold);
    }
    public void hideGiftLoading() {
        loadFailureLinear.setVisibility(View.GONE);
        mGiftLoading.setVisibility(View.GONE);
    }
    public void fetchGiftFailed(String msg) {
        // Shows the retry view; its button calls fetchGiftList again through onClick.
        loadFailureLinear.setVisibility(View.VISIBLE);
        mGiftLoading.setVisibility(View.GONE);
    }

    /**
     * Redraws every page, sizes the dot indicator to the new page count, and passes the balance
     * carried in the response to the presenter.
     */
    protected void setGiftData(List<GiftSystemBean> gift, int coins) {
        giftPager.notifyDataSetChanged();
        initPageIndicator(giftPager.getPageCount());
        mVideoChatPresenter.refreshLeftGold(coins);
    }

    /**
     * A single page hides the indicator. A new navigator is created on each call with the current
     * page count.
     */
    private void initPageIndicator(int pageCount) {
        if (pageCount == 1){
            mPageIndicator.setVisibility(View.GONE);
        }else{
            mPageIndicator.setVisibility(View.VISIBLE);
        }
        CircleNavigator circleNavigator = new CircleNavigator(this);
        circleNavigator.setCircleCount(pageCount);
        circleNavigator.setFollowTouch(true);
        circleNavigator.setCircleColor(Color.parseColor("#80000000"));
        circleNavigator.setCircleSpacing(ScreenUtils.dp2px(5));
        mPageIndicator.setNavigator(circleNavigator);
    }

    /**
     * First relays the gift to the peer as a room message. If the user owned at least the sent
     * number, the owned count drops and only that page is redrawn. Otherwise the owned count
     * becomes 0 and the presenter updates the balance from model.beans; for example, owning 3 and
     * sending 5 leaves 0 and updates through beans.
     */
    @Override
    public void sendGiftSuccess(ReceiveGiftPushModel model) {
        mVideoChatPresenter.sendRoomGiftMsg(model);
        GiftSystemBean giftSystemBean = getGiftData(mCurrentGiftSelectPos);
        if (giftSystemBean.number >= model.number) {
            giftSystemBean.number = giftSystemBean.number - model.number;
            giftPager.notifyDataSetChanged(lastPageIndex);
        } else {
            giftSystemBean.number = 0;
            mVideoChatPresenter.updateMoney(model.beans);
        }
        // Only results newer than the last one shown reach the chat and the animation. The avatar
        // and the names are filled in here because the chat line and the banner read them.
        if (model.timestamp > mLastGiftTimeStamp) {
            model.head = UserInfo.INSTANCE.getHeadUrl();
            model.sendName = mName;
            model.receiveName = mOtherName;
            L.json("Gift", Convert.toJson(model));
            sendRoomGiftSuccess(true, model);
            mLastGiftTimeStamp = model.timestamp;
        }
    }

    /**
     * Plays the gift banner, which slides in, pulses the count and slides out. The avatar, the
     * gift icon and the multiplication image are loaded first, and the digits start at
     * model.number. The name shows the receiver when the local user sent the gift and the sender
     * otherwise.
     */
    protected void showNumberAnim(final boolean isSelf, final ReceiveGiftPushModel model) {
        if (model == null) return;
        ImageLoader.getInstance().display(this, new ImageConfig.Builder().setCircle().placeholder(UserManager.INSTANCE.getDefaultHeader(isSelf || mUserInfoResponse == null ? UserInfo.INSTANCE.getGender() : mUserInfoResponse.gender)).into(sHeadImgs).url(isSelf ? UserInfo.INSTANCE.getHeadUrl() :
                model.head).build());
        ImageLoader.getInstance().display(this, new ImageConfig.Builder().setCircle().placeholder
                (R.drawable.ic_gift_default).into(nIconImgs).url(model.gicon).skipMemoryCache(true).cacheStrategy(1).build());
        ImageLoader.getInstance().display(this, new ImageConfig.Builder().url(GiftFilePath.getDefaultNumsRes(10)).asBitmap().cacheStrategy(3).intoTarget(new SimpleTarget<Bitmap>
                () {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                xImgs.setImageBitmap(resource);
            }
        }).build());
        setNumsForView(model.number);
        mGiftDesc.setText(UserManager.INSTANCE.isSelf(model.sendId) ?  R.string.send_to :  R.string.send_out);
        sNameTxts.setText(UserManager.INSTANCE.isSelf(model.sendId) ? model.receiveName : model.sendName);
        AnimatorSet animatorSet = new AnimatorSet();
        // The value passed is 0 for a single gift and number minus 1 otherwise. Each repeat
        // callback below shows the next count upward from 2.
        Animator numberX = AnimFactory.createAnim(numberNumsViews, "scaleX", 150, model.number == 1 ? 0 : model.number - 1, 1f, 1.8f);
        numberX.addListener(new Animator.AnimatorListener() {
            int newNums = 2;

            @Override public void onAnimationStart(Animator animation) {
            }

            @Override public void onAnimationEnd(Animator animation) {
                // Scale is reset after the pulse so the next banner starts at normal size.
                numberNumsViews.setScaleX(1);
                numberNumsViews.requestLayout();
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
                setNumsForView(newNums);
                newNums++;
            }
        });
        Animator numberY = AnimFactory.createAnim(numberNumsViews, "scaleY", 150, model.number == 1 ? 0 : model.number - 1, 1f, 1.8f);
        numberY.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
            }

            @Override public void onAnimationEnd(Animator animation) {
                numberNumsViews.setScaleY(1);
                numberNumsViews.requestLayout();
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
                // The banner becomes visible when the set starts, so it is not seen before the
                // slide-in begins.
                if (numberViews.getVisibility() != View.VISIBLE) {
                    numberViews.setVisibility(View.VISIBLE);
                }
            }

            // After the whole banner sequence, the gift's full-screen animation is queued through
            // addGift.
            @Override public void onAnimationEnd(Animator animation) {
                numberNumsViews.requestLayout();
                numberViews.setAlpha(1.0f);
                addGift(model.giftid);
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
        // The pulse runs after the banner slides in from the start edge (left, or right under RTL)
        // over 1000 ms. The exit slide across the screen, the fade and the avatar shift are all
        // ordered after the pulse.
        animatorSet.play(numberX).with(numberY).after(AnimFactory.createTranslationXAnim(numberViews, 1000, new
                float[]{SystemUtils.isRTL() ? numberViews.getMeasuredWidth() : -numberViews.getMeasuredWidth(),
                0})).before(AnimFactory.createTranslationXAnim(numberViews, 300, 1200, new float[]{0,
                SystemUtils.isRTL() ? -ScreenUtils.getScreenWidth() : ScreenUtils.getScreenWidth()}))
                .before(AnimFactory.createAlphaAnim(numberViews, 300, 1200, 1, 0)).before(AnimFactory.createTranslationXAnim
                (numberViews, 200, 1000, new float[]{0, SystemUtils.isRTL() ? sHeadImgs.getMeasuredWidth() : -sHeadImgs.getMeasuredWidth()}));
        animatorSet.start();
    }

    protected void showGiftAnimation(boolean isSelf, ReceiveGiftPushModel model) {
            showNumberAnim(isSelf, model);
    }

    /**
     * Splits a count into hundreds, tens and units and shows up to three digit images. Counts of
     * 1000 or more show only their last three digits, and counts of 0 or less are ignored.
     * Example: 105 gives hundreds 1, tens 0, units 5; all three images are visible, and the tens
     * image is set to 0 because hundreds is non-zero.
     */
    private void setNumsForView(final int nums) {
        if (nums <= 0) return;
        int baseNums = nums % 10;
        int tenNums = nums / 10 % 10;
        int hundreds = nums / 100 % 10;
        nums1Imgs.setVisibility(nums <= 99 ? View.GONE : View.VISIBLE);
        nums2Imgs.setVisibility(nums > 9 ? View.VISIBLE : View.GONE);
        if (hundreds != 0) setNumbersImg(hundreds, nums1Imgs);
        if (!(tenNums == 0 && hundreds == 0)) setNumbersImg(tenNums, nums2Imgs);
        if (!(baseNums == 0 && tenNums == 0 && hundreds == 0)) setNumbersImg(baseNums, nums3Imgs);
    }

    /**
     * Returns without loading once the activity is destroyed; otherwise the digit bitmap is loaded
     * and set on the given image when ready.
     */
    private void setNumbersImg(final int location, final ImageView sourceImg) {
        if (isDestroyed()) return;
        ImageLoader.getInstance().display(this, new ImageConfig.Builder().url(GiftFilePath.getDefaultNumsRes(location)).asBitmap().cacheStrategy(3).intoTarget(new SimpleTarget<Bitmap>
                () {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                sourceImg.setImageBitmap(resource);
            }
        }).build());
    }

    /**
     * Queues the gift id. When no animation is visible it starts at once; otherwise the running
     * animation's onFinished picks it up later.
     */
    private void addGift(int giftid) {
        giftFiles.add(giftid);
        if (mWebpAnimationView.getVisibility() != View.VISIBLE) {
            showFullscreenAnim(GiftFilePath.getAnimatorFile(giftid), giftid);
        }
    }

    /**
     * Plays the gift's animation file once, with its sound. The view's VISIBLE state marks
     * playback, so a call while visible does nothing, and a gift whose file is missing is skipped
     * for the next one. When playback finishes, the sound stops, the view hides, the finished head of
     * giftFiles is removed and the next id starts. Gifts therefore play one at a time in arrival
     * order.
     */
    private void showFullscreenAnim(final File actFile, int giftId) {
        if (isDestroyed()) return;
        if (mWebpAnimationView.getVisibility() == View.VISIBLE) return;
        if (actFile == null || !actFile.exists()) {
            playNextGift();
            return;
        }
        mWebpAnimationView.setImageResource(0);
        mWebpAnimationView.setLoopCount(1);
        mWebpAnimationView.setImageURI(Uri.fromFile(actFile));
        AudioLib.getInstance().playAudio(GiftFilePath.getAudioFile(giftId), true, null);
        mWebpAnimationView.setOnFinishedListener(new AnimatedImageView.OnFinishedListener() {
            @Override
            public void onFinished() {
                mWebpAnimationView.clearAnimation();
                AudioLib.getInstance().stopPlay();
                mWebpAnimationView.setVisibility(View.INVISIBLE);
                playNextGift();
            }
        });
        mWebpAnimationView.setVisibility(View.VISIBLE);
    }

    /** Removes the head of giftFiles, the gift just played or skipped, and starts the next one. */
    private void playNextGift() {
        if (!giftFiles.isEmpty()) {
            giftFiles.remove(0);
        }
        if (!giftFiles.isEmpty()) {
            showFullscreenAnim(GiftFilePath.getAnimatorFile(giftFiles.get(0)), giftFiles.get(0));
        }
    }

    /**
     * Peer profile from fetchUserInfoSuccess; showNumberAnim reads its gender for the placeholder
     * avatar.
     */
    private UserInfoResponse mUserInfoResponse;

    /**
     * Fills the header with the peer's avatar, name and id, and sets the follow toggle from
     * isFollowed (1 counts as followed). On a new call it may play the VIP entrance. That happens
     * for a non-host user at VIP level 4 or more talking to a peer whose gender is 2, or for a
     * host whose peer is at VIP level 4 or more.
     */
    @Override
    public void fetchUserInfoSuccess(UserInfoResponse infoResponse) {
        if (infoResponse == null) return;
        mOtherHead = infoResponse.head;
        this.mUserInfoResponse = infoResponse;
        ImageLoader.getInstance().display(this,
                new ImageConfig.Builder().url(infoResponse.head).placeholder(UserManager.INSTANCE.getDefaultHeader(infoResponse.gender)).cacheStrategy
                (3).disableTransition().into(mIvHeader).build());
        mTvCallingName.setText(infoResponse.name);

        isFollowed = infoResponse.isFollowed == 1;
        mFabFollow.setChecked(isFollowed);
        mTvRid.setText(getString(R.string.homepage_id) + infoResponse.rid);
        ViewUtils.setVisibility(findViewById(R.id.levelTv), View.GONE);

        if(!mIsZoomIn){
            if (UserInfo.INSTANCE.getVipLevel() >= 4 && !UserManager.INSTANCE.isHost() && infoResponse.gender == 2 ||
                    UserManager.INSTANCE.isHost() && infoResponse.vipLevel >= 4) {
                initVipEnterAnimator(infoResponse);
            }
        }
    }

    /**
     * Shows a VIP banner, with level and identity taken from the peer when the user is a host and
     * from the user otherwise. Levels 3 to 6 choose their own panel, background and id icon; other
     * levels keep the layout's images. The background spins for 4 s. The banner drops in after 3 s
     * with an overshoot, leaves 6 s after landing, and is then set GONE.
     */
    private void initVipEnterAnimator(UserInfoResponse infoResponse){
        int vipLevel = 1;
        if(UserManager.INSTANCE.isHost()){
            vipLevel = infoResponse.vipLevel;
        }else{
            vipLevel = UserInfo.INSTANCE.getVipLevel();
        }
        AnimatedImageView vipHeadBox = findViewById(R.id.vip_ani_head_box);
        vipHeadBox.setImageResource(UserManager.INSTANCE.getVipHeaderBox(vipLevel));
        TextView name = findViewById(R.id.vip_ani_name);
        name.setText(UserManager.INSTANCE.isHost() ? infoResponse.name : UserInfo.INSTANCE.getName());
        TextView id = findViewById(R.id.vip_ani_id);
        id.setText(String.valueOf(UserManager.INSTANCE.isHost() ? infoResponse.rid : UserInfo.INSTANCE.getRid()));
        ImageView body = findViewById(R.id.vip_ani_panel);
        ImageView header = findViewById(R.id.vip_ani_header);
        ImageLoader.getInstance().display(this,
                new ImageConfig.Builder().url(UserManager.INSTANCE.isHost() ?  infoResponse.head : UserInfo.INSTANCE.getHeadUrl()).into(header).setCircle().build());
        AnimatedImageView badge = findViewById(R.id.vip_ani_badge);
        badge.setImageResource(UserManager.INSTANCE.getVipBadge(vipLevel));
        ImageView bg = findViewById(R.id.ic_vip_enter_bg);
        if(vipLevel==3){
            body.setImageResource(R.drawable.ic_vip_3_enter_info_panel);
            bg.setImageResource(R.drawable.ic_vip_3_enter_bg);
            DrawableUtils.setDrawableStart(id,R.drawable.ic_vip_3_enter_info_id,5);
        }else if(vipLevel==4){
            body.setImageResource(R.drawable.ic_vip_4_enter_info_panel);
            bg.setImageResource(R.drawable.ic_vip_4_enter_bg);
            DrawableUtils.setDrawableStart(id,R.drawable.ic_vip_6_enter_info_id,5);
        }else if(vipLevel==5){
            body.setImageResource(R.drawable.ic_vip_5_enter_info_panel);
            bg.setImageResource(R.drawable.ic_vip_5_enter_bg);
            DrawableUtils.setDrawableStart(id,R.drawable.ic_vip_6_enter_info_id,5);
        }else if(vipLevel==6) {
            body.setImageResource(R.drawable.ic_vip_6_enter_info_panel);
            DrawableUtils.setDrawableStart(id,R.drawable.ic_vip_6_enter_info_id,5);
            bg.setImageResource(R.drawable.ic_vip_6_enter_bg);
        }

        RotateAnimation animation = new RotateAnimation(0,360,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(4000);
        animation.setFillAfter(true);
        bg.setAnimation(animation);
        RelativeLayout mLayout = findViewById(R.id.vip_enter_animation_layout);
        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(mLayout, "TranslationY", new float[]{-300,-30});
        inAnimator.setDuration(1000);
        inAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mLayout.setVisibility(View.VISIBLE);
            }
        });
        inAnimator.setStartDelay(3000);
        inAnimator.setInterpolator(new OvershootInterpolator());
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(mLayout, "TranslationY", new float[]{0,-ScreenUtils.dp2px(300)});
        outAnimator.setDuration(1000);
        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mLayout.setVisibility(View.GONE);
            }
        });
        outAnimator.setInterpolator(new AccelerateInterpolator());
        outAnimator.setStartDelay(6000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(inAnimator,outAnimator);
        animatorSet.start();
    }

    /**
     * Maps a stop reason to a toast. For reason 5 the wording depends on shouldDeductMoney, and
     * reasons not listed show nothing.
     */
    @Override
    public void showVideoStopToast(int reason) {
        if (reason == 0) {
            ToastUtil.showShortToast(getString(R.string.stop_video));
        } else if (reason == 5) {
            if (shouldDeductMoney()) {
                ToastUtil.showShortToast(getString(R.string.videochat_gold_is_empty));
            } else {
                ToastUtil.showShortToast(getString(R.string.videochat_gold_is_empty_other));
            }
        } else if (reason == 4 || reason == 8 || reason == 6 || reason == 9) {
            ToastUtil.showShortToast(getString(R.string.playing_error));
        } else if (reason == 14) {
            ToastUtil.showShortToast(getString(R.string.screenshot_warning));
        } else if (reason == 15) {
            ToastUtil.showShortToast(getString(R.string.screen_record_warning));
        }
    }

    @Override
    public void fetchUserInfoFailed() {
        L.i("VideoChat", "fetchUserInfoFailed");
    }

    /**
     * The first tick ends the connecting state: the dots stop and are dropped, the timer turns
     * white and the free tag hides. Locale.US keeps the formatted digits ASCII whatever the device
     * locale.
     */
    @Override
    public void updateVideoCallTime(int hour, int min, int sec, boolean hasConsumedFreeTime) {
        if (mConnectJumpingBeans != null) {
            mConnectJumpingBeans.stopJumping();
            mConnectJumpingBeans = null;
        }
        ViewUtils.setTextColor(mTvCallingTime, ContextCompat.getColor(this, R.color.white));
        ViewUtils.setVisibility(findViewById(R.id.free_tag), View.GONE);
        mTvCallingTime.setText(String.format(Locale.US, getString(R.string.video_call_time), hour, min, sec));
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        L.i("audio focus change");
    }

    /**
     * Shows the low-balance banner, worded for the payer (false) or the peer (true), with its
     * recharge link text. If warning 2 is still on screen, this banner waits an extra 5 s so the
     * two do not overlap.
     */
    @Override
    public void showTimeWarning(boolean isReceive){
        if(!isReceive){
            mTvCallingWarning3.setText(getString(R.string.videochat_gold_not_enough));
        }else{
            mTvCallingWarning3.setText(getString(R.string.videochat_gold_not_enough_other));
        }
        mTvCallingWarning3.setDefaultTextValue(getString(R.string.recharge));
        if (mTvCallingWarning2.isShown()){
            startWarningAnim(mTvCallingWarning3,5000);
        }else{
            startWarningAnim(mTvCallingWarning3);
        }
    }

    public void startWarningAnim(final View view){
        startWarningAnim(view, 0);
    }

    /**
     * Slides the view in from 300 dp beyond the start edge to 10 dp, holds it 3 s, then slides it
     * back out; each slide takes 2 s. startDelay is added before both slides. With startDelay 0
     * the view arrives at 2 s and leaves from 5 s to 7 s. The view is VISIBLE only while the set
     * runs.
     */
    public void startWarningAnim(final View view,long startDelay) {
        boolean isRTL = SystemUtils.isRTL();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator inAnim = ObjectAnimator.ofFloat(view, "translationX", new float[]{ScreenUtils.dp2px(10), isRTL? ScreenUtils.dp2px(300) :
                -ScreenUtils.dp2px(300)});
        inAnim.setDuration(2000);
        inAnim.setStartDelay(3000+startDelay);
        ObjectAnimator outAnim = ObjectAnimator.ofFloat(view, "translationX", new float[]{isRTL ? ScreenUtils.dp2px(300) : -ScreenUtils.dp2px(300),ScreenUtils.dp2px(10)});
        outAnim.setDuration(2000);
        outAnim.setStartDelay(startDelay);
        animatorSet.play(outAnim).before(inAnim);
        animatorSet.setTarget(view);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                view.setVisibility(View.VISIBLE);
            }

            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                view.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    /**
     * Issued from updateLeftGold together with the local low-balance banner; it sends action
     * command 6 through the presenter.
     */
    protected void sendGoldWarningCommand() {
        mVideoChatPresenter.sendActionCommand(6);
    }

    /**
     * Back is consumed first by the open keyboard (only while the gift panel is closed), then by
     * the gift panel. With user status 4, back is ignored while getVideoCallTime is 10 or less and
     * otherwise asks for confirmation. Any other status leaves normally.
     */
    @Override
    public void onBackPressed() {
        if(!isGiftFrameOpen) {
            if(mKeyBoard.onBackPressed()){
                return;
            }
        }
        if(isGiftFrameOpen){
            setGiftFrameEnable(false);
            return;
        }
        if (UserManager.STATUS_CALLING == UserManager.INSTANCE.getUserStatus()) {
            if (mVideoChatPresenter.getVideoCallTime() <= 10) return;
            showTipDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Confirming hangs up with the same codes as the hang-up button, tagged self_back; "no" only
     * dismisses the dialog.
     */
    private void showTipDialog() {
        new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR()).message(R.string.do_you_quit, getString(R.string.do_you_quit), null).positiveButton(android
                .R.string.yes, getString(android.R.string.yes), new Function1<MaterialDialog, Unit>() {
            @Override public Unit invoke(MaterialDialog materialDialog) {
                mVideoChatPresenter.onUserHangup(true, true,mVideoChatPresenter.isVideoChatStart() ? 0 : 12,
                                                   "self_back");

                return null;
            }
        }).negativeButton(android.R.string.no, getString(android.R.string.no), null).show();
    }
    /**
     * Stops the dots, unregisters the headset receiver and empties the animation queue, then
     * destroys both presenters and drops the gift presenter before the base teardown.
     */
    @Override
    protected void onDestroy() {
        if(mConnectJumpingBeans!= null){
            mConnectJumpingBeans.stopJumping();
            mConnectJumpingBeans = null;
        }
        if (mHeadsetDetectReceiver != null) {
            unregisterReceiver(mHeadsetDetectReceiver);
        }

        if (giftFiles != null) giftFiles.clear();
        mVideoChatPresenter.onDestroy();
        mGiftPresenter.onDestroy();
        mGiftPresenter = null;
        super.onDestroy();
    }

    /**
     * Any stream failure ends the call. The reason is passed through, and both codes go into the
     * tag, for example stream_push_3+pull_0 for push code 3 and play code 0.
     */
    @Override
    public void streamStatusError(int reason,int pushCode,int playCode) {
        mVideoChatPresenter.onUserHangup(true, false, reason,
                                        "stream_push_" + pushCode + "+pull_" + playCode);
    }
    /**
     * Logs every connection state change with the peer id and cid. Only state 5 ends the call,
     * with reason code 6.
     */
    @Override
    public void onDisConnect(int state, String reason) {
        HashMap map = new HashMap();
        map.put("otherUid",mVideoChatPresenter.getOtherUid());
        map.put("cid",mVideoChatPresenter.getCid());
        map.put("state",state+"");
        map.put("reason",reason);
        map.put("channel","agora");
        Count.getInstance().onEventParam("video_chat_connect_change", map);
        if (state == 5) {
            mVideoChatPresenter.onUserHangup(true, false, 6, "disconnect");
        }
    }


    /**
     * Sends command 4 when the camera is on and 5 when it is off.
     */
    protected void sendCameraCommand(boolean enable) {
        if (enable) {
            mVideoChatPresenter.sendActionCommand(4);
        } else {
            mVideoChatPresenter.sendActionCommand(5);
        }
    }

    /**
     * Applies the local camera state to the preview. When the small view reports isPublished, its
     * publishing is paused or restarted and the view is hidden or shown; otherwise the camera-off
     * cover is toggled. The new state is then sent as a camera command.
     */
    private void selfCameraEnable(boolean cameraEnable) {
        if (cameraEnable) {
            if (mSmallVideoLiveView.isPublished()) {
                mSmallVideoLiveView.restartPublish();
                mSmallVideoLiveView.setVisibility(View.VISIBLE);
            } else {
                mCloseCameraLayout.setVisibility(View.GONE);
            }
        } else {
            if (mSmallVideoLiveView.isPublished()) {
                mSmallVideoLiveView.pausePublish();
                mSmallVideoLiveView.setVisibility(View.GONE);
            } else {
                mCloseCameraLayout.setVisibility(View.VISIBLE);
            }
        }
        sendCameraCommand(cameraEnable);

    }

    /**
     * Applies the peer's camera state, driving the same two views with the isPublished tests
     * inverted relative to selfCameraEnable. Video calls also show a camera-closed toast when the
     * peer turns the camera off.
     */
    @Override
    public void onCameraEnable(boolean cameraEnable){
        if (cameraEnable) {
            if (!mSmallVideoLiveView.isPublished()) {
                mSmallVideoLiveView.restartPublish();
                mSmallVideoLiveView.setVisibility(View.VISIBLE);
            } else {
                mCloseCameraLayout.setVisibility(View.GONE);
            }
        } else {
            if (mCallType == 0) {
                ToastUtil.showShortToast(getString(R.string.close_camera));
            }
            if (!mSmallVideoLiveView.isPublished()) {
                mSmallVideoLiveView.pausePublish();
                mSmallVideoLiveView.setVisibility(View.GONE);
            } else {
                mCloseCameraLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only video calls (type 0) swap the views. Afterwards both camera states are reapplied,
     * because the small and big views have been exchanged.
     */
    private void exchangeView() {
        if (mCallType == 0) {
            mSmallVideoLiveView.exchange(mBigVideoLiveView);
            resetCameraUI();
        }
    }

    /**
     * Replays the local-camera branch of selfCameraEnable without sending a command, then the peer
     * branch of onCameraEnable, including its toast when the peer camera is off.
     */
    private void resetCameraUI() {
        if (mVideoChatPresenter.isCameraEnable()) {
            if (mSmallVideoLiveView.isPublished()) {
                mSmallVideoLiveView.restartPublish();
                mSmallVideoLiveView.setVisibility(View.VISIBLE);
            } else {
                mCloseCameraLayout.setVisibility(View.GONE);
            }
        } else {
            if (mSmallVideoLiveView.isPublished()) {
                mSmallVideoLiveView.pausePublish();
                mSmallVideoLiveView.setVisibility(View.GONE);
            } else {
                mCloseCameraLayout.setVisibility(View.VISIBLE);
            }
        }
        if (mVideoChatPresenter.isOtherCameraEnable()) {
            if (!mSmallVideoLiveView.isPublished()) {
                mSmallVideoLiveView.restartPublish();
                mSmallVideoLiveView.setVisibility(View.VISIBLE);
            } else {
                mCloseCameraLayout.setVisibility(View.GONE);
            }
        } else {
            if (mCallType == 0) {
                ToastUtil.showShortToast(getString(R.string.close_camera));
            }
            if (!mSmallVideoLiveView.isPublished()) {
                mSmallVideoLiveView.pausePublish();
                mSmallVideoLiveView.setVisibility(View.GONE);
            } else {
                mCloseCameraLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The keyboard opens or closes only while the gift panel is closed.
     */
    private void onKeyboardClick() {
        if(!isGiftFrameOpen){
            if(mKeyBoard.isKeyboardPop()){
                mKeyBoard.hideKeyboard();
            }else{
                mKeyBoard.popKeyboard();
            }
        }
    }

    public void followedSuccess() {
        isFollowed = true;
        mFabFollow.setChecked(true);
    }

    public void unFollowedSuccess() {
        isFollowed = false;
        mFabFollow.setChecked(false);
    }

    /**
     * pos indexes mGiftData, and out-of-range positions are ignored. A failed download puts the
     * gift back to status 1 so the next tap retries it, and clears all loading and failure views.
     * Every page is redrawn either way.
     */
    @Override
    public void downloadComplete(boolean conversion, int result, int pos) {
        hideLoading();
        if (pos > mGiftData.size() - 1){
            return;
        }
        GiftSystemBean gift = mGiftData.get(pos);
        if (gift == null){
            return;
        }
        // 2: 已下载，1: 未下载
        if (conversion) {
            gift.status = 2;
        } else {
            gift.status = 1;
            mGiftLoading.setVisibility(View.GONE);
            mSendGiftLoading.setVisibility(View.GONE);
            loadFailureLinear.setVisibility(View.GONE);
        }
        giftPager.notifyDataSetChanged();
    }

    @Override
    public void showFetchListLoading() {
        loadFailureLinear.setVisibility(View.GONE);
        mGiftLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSendGiftLoading() {
        mSendGiftLoading.setVisibility(View.VISIBLE);
    }

    /**
     * A negative balance ends the call at once. When this user pays and the balance is no more
     * than one unit's consumption, the low-balance banner shows and the warning command is sent; a
     * consumption of 0 never warns. Example: leftGold 20 with consumption 30 warns, 40 with 30
     * does not. Both balance views are updated afterwards.
     */
    @Override
    public void updateLeftGold(int leftGold, int videoCallConsume) {
        if (leftGold < 0){
            mVideoChatPresenter.onUserHangup(true, false, 5, "self_not_enough");
            return;
        }
        if (shouldDeductMoney() && leftGold <= videoCallConsume && videoCallConsume != 0) {
            showTimeWarning(false);
            sendGoldWarningCommand();
        }
        String str = String.format(Locale.US, getString(R.string.left_diamonds_min), leftGold, videoCallConsume);
        mTvCallingLeftGold.setText(str);
        coinsTxt.setText(String.valueOf(leftGold));
    }

    @Override
    public void sendGiftError(String msg) {
        // An empty server message falls back to the generic send-failure text.
        if (TextUtils.isEmpty(msg)) msg = getString(R.string.send_gift_failed);
        ToastUtil.showShortToast(msg);
        mSendGiftLoading.setVisibility(View.GONE);
    }

    @Override
    public void onSelfMoneyEmpty() {
        mVideoChatPresenter.onUserHangup(true, false, 5, "self_not_enough_card");
    }

    @Override
    public void hideLoading() {
        mGiftLoading.setVisibility(View.GONE);
        mSendGiftLoading.setVisibility(View.GONE);
        loadFailureLinear.setVisibility(View.GONE);
    }

    @Override
    public View getRootView() {
        return null;
    }

    /**
     * Slides the gift panel up from below its own height, or back down, over 500 ms. A call with
     * the current state returns early. The flag changes at once, while visibility changes when the
     * slide starts (opening) or ends (closing).
     */
    protected void setGiftFrameEnable(boolean enable) {
        if (enable == isGiftFrameOpen) {
            return;
        }
        if (enable) {
            isGiftFrameOpen = true;
            Animator animator = AnimFactory.createTranslationYAnim(giftFrame, 500, (float) giftFrame.getHeight(), 0);
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    giftFrame.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
        } else {
            isGiftFrameOpen = false;
            Animator animator = AnimFactory.createTranslationYAnim(giftFrame, 500, 0, (float) giftFrame.getHeight());
            animator.setDuration(500);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    giftFrame.setVisibility(View.GONE);
                }
            });
            animator.start();
        }
    }

    /**
     * Releases both video views before finishing the activity.
     */
    public void destroyView() {
        L.i("VideoChat", "destroyView");
        mSmallVideoLiveView.release();
        mBigVideoLiveView.release();
        finish();
    }

    /**
     * On grant, a pending intent from a ZoomEvent is started and cleared, then the presenter
     * shrinks the call. On refusal only a toast is shown.
     */
    public void requestDrawOverLays() {
        PermissionUtil.requestDrawOverLays(this, new PermissionCallback() {
            @Override
            public void onSucceed(List<String> requestList) {
                if (mTargetIntent != null) {
                    startActivity(mTargetIntent);
                    mTargetIntent = null;
                }
                mVideoChatPresenter.zoomOutActivity();
            }

            @Override
            public void onFailed(List<String> request) {
                ToastUtil.showShortToast(R.string.permission_title_permission_rationale);
            }
        });
    }

    /**
     * Handles the return from the overlay settings screen for OVERLAY_PERMISSION_REQ_CODE. It
     * checks the permission again instead of relying on resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (!PermissionUtil.checkFloatPermission(this)) {
                ToastUtil.showShortToast("Permission Denied by user.Please Check it in Settings");
            } else {
                mVideoChatPresenter.zoomOutActivity();
            }
        }
    }

    /**
     * Tap on the recharge link in the low-balance banner: closes the gift panel and opens the
     * store.
     */
    @Override
    public void onClick() {
        setGiftFrameEnable(false);
        LoginManager.getInstance().toStore(this, false);
        Count.getInstance().onEvent("limit_one_min_notice");
    }

    /**
     * The response's msgId is compared with each message's timestamp as a string, and only the
     * first match gets the text and has its failure flag cleared. The list's parent is then laid
     * out again, since a row now holds more text.
     */
    @Override
    public void translateTextSuccess(TranslateTextResponse translateTextResponse) {
        for (RoomMsgItem msgItem : mVideoChatPresenter.getRoomMsgData()) {
            if (TextUtils.equals("" + msgItem.getTimestamp(), translateTextResponse.msgId)) {
                msgItem.setTranslateStr(translateTextResponse.translatedText);
                msgItem.setTranslateFail(false);
                break;
            }
        }
        mVideoChatMsgAdapter.notifyDataSetChanged();
        mMsgList.getParent().requestLayout();
    }

    /**
     * Marks the first message whose timestamp string equals msgId as failed, then refreshes the
     * list the same way as on success.
     */
    @Override
    public void translateTextFail(String msgId) {
        for (RoomMsgItem msgItem : mVideoChatPresenter.getRoomMsgData()) {
            if (TextUtils.equals("" + msgItem.getTimestamp(), msgId)) {
                msgItem.setTranslateFail(true);
                break;
            }
        }
        mVideoChatMsgAdapter.notifyDataSetChanged();
        mMsgList.getParent().requestLayout();
    }

    /**
     * Text that is empty once emoji are removed is not sent for translation; it is marked
     * translated with its own content as the result. Other text goes to the presenter keyed by its
     * timestamp, and the answer returns through translateTextSuccess or translateTextFail.
     */
    @Override
    public void onClickToTranslate(RoomMsgItem item) {
        if (mVideoChatPresenter == null) {
            return;
        }
        if (TextUtils.isEmpty(EmojiUtils.filterEmoji(item.getContent()))) {
            translateTextSuccess(new TranslateTextResponse("" + item.getTimestamp(), item.getContent(), ""));
        } else {
            mVideoChatPresenter.translateText(new TranslateTextBean("" + item.getTimestamp(), item.getContent(), false));
        }
    }
}
