/*
 * Runs one video or voice call with one other user. It sets up the video SDK and waits until both
 * the local publish and the remote play report success, then starts a per-second timer that drives
 * the call clock, the balance display and heartbeats. EventBus subscribers receive IM commands,
 * chat messages, gifts, balance updates and stop requests, and drop any that are not for this call
 * id and peer. A periodic checker reports broken streams to the peer and the view. The hang-up,
 * float-window and destroy paths share flags that decide how much of this state is torn down.
 */
package com.obnotro.pure.mvp.video.call;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.animation.AccelerateInterpolator;

import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.core.App;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.core.UserManager;
import com.obnotro.pure.event.CommentsEvent;
import com.obnotro.pure.event.ReceiveCommandEvent;
import com.obnotro.pure.event.ReceiveGiftEvent;
import com.obnotro.pure.event.ReceiveMsgEvent;
import com.obnotro.pure.event.RefreshChatMsgEvent;
import com.obnotro.pure.event.RefreshUserInfoEvent;
import com.obnotro.pure.event.StopVideoCallEvent;
import com.obnotro.pure.event.UpdateMoneyEvent;
import com.obnotro.pure.http.ErrorConsumer;
import com.obnotro.pure.http.net.RelationshipAPI;
import com.obnotro.pure.http.net.UserAPI;
import com.obnotro.pure.http.net.VideoChatAPI;
import com.obnotro.pure.http.net.impl.RelationshipRepository;
import com.obnotro.pure.http.net.impl.UserRepository;
import com.obnotro.pure.im.IMClient;
import com.obnotro.pure.imlib.msg.impl.RecvUpdateMoney;
import com.obnotro.pure.imlib.msg.impl.RecvVideoChatCommand;
import com.obnotro.pure.model.IMMsgModel;
import com.obnotro.pure.model.ReceiveGiftPushModel;
import com.obnotro.pure.model.RoomMsgItem;
import com.obnotro.pure.model.VideoChatMsg;
import com.obnotro.pure.model.response.EvaluateConfigResponse;
import com.obnotro.pure.model.response.TranslateAudioBean;
import com.obnotro.pure.model.response.TranslateTextBean;
import com.obnotro.pure.model.response.UserInfoResponse;
import com.obnotro.pure.mvp.base.BasePresenter;
import com.obnotro.pure.mvp.video.PresenterHolder;
import com.obnotro.pure.mvp.video.call.agora.AgoraVideoChatActivity;
import com.obnotro.pure.statistical.Count;
import com.obnotro.pure.utils.AudioLib;
import com.obnotro.pure.utils.RxUtils;
import com.obnotro.pure.utils.ScreenUtils;
import com.obnotro.pure.utils.ToastUtil;
import com.obnotro.pure.widgets.VideoLiveView;
import com.yhao.floatwindow.FloatWindow;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings({"deprecation", "AlibabaAvoidManuallyCreateThread"})
public class VideoChatPresenter extends BasePresenter<VideoChatContract.View> implements VideoChatContract.Presenter {

    private static final String TAG = "VideoChat";

    // 0 means a video call: video and the camera are enabled. Any other value is treated as voice:
    // the camera starts off, and enableCamera and switchCamera do nothing.
    private int mCallType = 0;
    /**
     * 是否允许SpeakerPhone
     */
    private boolean isSpeakerEnable;
    // Created on first access in getRoomMsgData; this class never adds items to it.
    private List<RoomMsgItem> mRoomMsgItems;
    private UserInfoResponse mOtherInfo;
    // Filled from the fetchUserInfo response and copied into outgoing gift models as the head.
    private String mOtherUserHeadUrl;
    private String mOtherUid;
    private String mCid;
    private String mOtherName;
    private String mUid;
    private String mName;
    private UserAPI mUserApi = new UserRepository();
    private RelationshipAPI mRelationShipApi = new RelationshipRepository();

    private boolean isCameraEnable = true;
    private boolean isOtherSideCameraEnable = true;
    private boolean isVoiceEnable = true;
    private boolean isFrontCameraEnable = true;
    private VideoChatAPI mApi;
    private IVideoSDK mVideoSDK;
    // Seconds the timer has counted. It is incremented after each tick's display update. onDestroy
    // reads a nonzero value as "the call really ran".
    private int mVideoCallTime = 0;
    private int mChannel;
    // True while the call lives in the floating window. onDestroy then returns at once, so the SDK
    // room, the EventBus registration and the subscriptions stay alive.
    private boolean isShowFloatWindow = false;
    private Disposable mCountTimeDisposable;
    // This and isOtherPublishSuccess must both be true before the call timer starts. The stream
    // checker reads both flags on every tick.
    private boolean isPublishSuccess = false;
    private boolean isOtherPublishSuccess = false;

    // Timestamps of commands already handled, so a redelivered command is dropped. onDestroy sets
    // this to null, after which every command is ignored.
    private Set<Long> mMsgTimestamp = new HashSet<>();
    // Set once the call has started, so startVideoChat runs at most once even if success callbacks
    // repeat.
    private boolean isVideoChatCountTime = false;

    private String mPublishStreamId;
    private String mPublishStreamTitle;

    // The last reason codes from the SDK publish and play callbacks, -1 until the first callback.
    // They are passed to the view when the stream checker reports an error.
    private int mPublishCode = -1;

    private int mPlayCode = -1;

    // While true, a publish success (reason 0) is not counted, so the timer cannot start.
    private boolean isNeedRequestPermission = false;


    // Callbacks from the video SDK; the single implementation is registered in initApi.
    public interface onVideoChatListener {
        void onPublishStateUpdate(int reason, String streamID);

        void onPlayStateUpdate(int reason, String streamID, int uid);

        void onDisconnect(int reason, String message);

        void onLoginSuccess(int uid);

        void onError(int err);

        void onUserJoined(int uid);

        void onUserOffline(int uid, int reason);
    }

    // The balance shown to the user, seeded from the global user gold. It is changed by IM
    // updates, local per-minute billing, gifts and refreshes.
    private int mLeftGold;
    // Minutes the call may last. It drives the countdown when mSpeed is 0 and this user pays.
    private final int mLeftMin;
    // Gold charged per minute. A nonzero value makes the timer count up; zero makes it count down
    // from mLeftMin.
    private int mSpeed;

    /**
     * 是否用IM返回的余额更新用户余额,如果False则是每1分钟在本地计算余额
     */
    private boolean isUseImUpdateVideoBilling = true;

    // Call info from the caller. Its rid is filled in by fetchUserInfo, and it is passed on in the
    // zoom-in intent and the comments event.
    private final VideoChatMsg mVChatMsg;

    // Order matters. The call fields and flags are set before initApi, which applies them to the
    // SDK. The EventBus registration is matched in onDestroy or destroy. chatInfo is dereferenced
    // at once, so it must not be null.
    public VideoChatPresenter(VideoChatContract.View view, VideoChatAPI api, String uid, String otherName, String otherUid, String name, VideoChatMsg chatInfo,boolean isSpeakerEnable) {
        super(view);
        this.isSpeakerEnable = isSpeakerEnable;
        mApi = api;
        mUid = uid;
        mName = name;
        mOtherUid = otherUid;
        mOtherName = otherName;
        mVChatMsg = chatInfo;
        mCid = chatInfo.cid;
        mLeftGold = UserInfo.INSTANCE.getGold();
        mLeftMin = chatInfo.leftMinutes;
        mSpeed = chatInfo.speed;
        mCallType = chatInfo.type;
        if (mCallType == 0) {
            isCameraEnable = true;
            isFrontCameraEnable = true;
        } else {
            isCameraEnable = false;
            isFrontCameraEnable = false;
        }
        UserManager.INSTANCE.setCid(mCid);
        EventBus.getDefault().register(this);
        initApi();
        getView().setPresenter(this);
        registerStreamStatusCheckerDisposable();
    }


    @Override
    public int getVideoCallTime() {
        return mVideoCallTime;
    }

    @Override
    public List<RoomMsgItem> getRoomMsgData() {
        if (mRoomMsgItems == null) {
            mRoomMsgItems = new ArrayList<>();
        }
        return mRoomMsgItems;
    }

    @Override
    public void startPublish(String streamID, String title) {
        this.mPublishStreamId = streamID;
        this.mPublishStreamTitle = title;
    }

    @Override
    public String getOtherUid() {
        return mOtherUid;
    }

    @Override
    public String getCid() {
        return mCid;
    }

    // Binds the local preview to the current user's rid.
    @Override
    public void resetPublishView(VideoLiveView videoLiveView) {
        videoLiveView.setPublishStream(UserInfo.INSTANCE.getRid());
    }

    // Does nothing until fetchUserInfo has stored the peer's info, because the peer's rid is
    // needed to pick the stream.
    @Override
    public void resetPlayView(VideoLiveView videoLiveView) {
        if (mOtherInfo != null) {
            videoLiveView.setPlayingStream(mOtherInfo.rid);
        }
    }

    // Registers the listener first, then pushes the current voice, camera and speaker flags into
    // the SDK. For a voice call enableVideo is skipped and the camera is disabled.
    private void initApi() {
        mVideoSDK = AgoraVideoSDK.getSDK();
        mVideoSDK.setVideoChatListener(new onVideoChatListener() {

            @Override
            public void onDisconnect(int reason, String message) {
                // Only reason 5 is also recorded as a statistics event with its message; every
                // reason is forwarded to the view.
                if (reason == 5) {
                    event("video_chat_onDisconnect_" + message);
                }
                L.i(TAG, "video sdk onDisconnect=" + reason + ",reason=" + message);
                getView().onDisConnect(reason, message);
            }

            @Override
            public void onLoginSuccess(int uid) {

            }

            @Override
            public void onError(int err) {
                event("video_chat_onError_" + err);
                L.e(TAG, "video sdk error=" + err);
            }

            @Override
            public void onUserJoined(int uid) {
                event("video_chat_onUserJoined");
                L.i(TAG, "onUserJoined uid=" + uid);
                getView().onUserJoined(uid);
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                event("video_chat_onUserOffline_" + reason);
                // The SDK uid is matched against the peer's rid. Before the peer's info is loaded,
                // or for any other uid, only reason 1 reaches the view, as onUserOffline(true).
                if (mOtherInfo != null && uid == mOtherInfo.rid) {
                    L.i(TAG, "onUserOffline uid=" + uid);
                    getView().onOtherUserOffline(reason == 1);
                } else {
                    if (reason == 1) {
                        L.i(TAG, "onUserOffline uid=" + uid);
                        getView().onUserOffline(true);
                    }
                }
            }

            @Override
            public void onPublishStateUpdate(int reason, String stream) {
                // The code is stored before branching, so the stream checker can report the latest
                // value even after a failure.
                mPublishCode = reason;
                event("video_chat_onPublishStateUpdate_" + reason);
                L.i(TAG, "onPublishStateUpdate reason=" + reason);
                // Only reason 0 counts as success. Any other reason clears the flag, and the next
                // checker tick then reports error 4.
                if (reason == 0 && !isNeedRequestPermission) {
                    isPublishSuccess = true;
                    checkNeedCountTime();
                } else {
                    isPublishSuccess = false;
                }
            }

            @Override
            public void onPlayStateUpdate(int reason, String stream, int code) {
                L.i(TAG, "onPlayStateUpdate stateCode=" + reason);
                event("video_chat_onPlayStateUpdate_" + reason);
                mPlayCode = reason;
                // The same rule for the remote stream: a nonzero reason clears the flag, and the
                // checker reports error 8 if publishing is fine.
                if (reason == 0) {
                    isOtherPublishSuccess = true;
                    checkNeedCountTime();
                } else {

                    isOtherPublishSuccess = false;
                }
            }
        });

        // enableSpeaker follows isVoiceEnable, which enableVoice toggles. setBuiltInSpeakerOn
        // takes the separate speaker-routing flag.
        mVideoSDK.enableSpeaker(isVoiceEnable);

        mVideoSDK.setFrontCam(isFrontCameraEnable);

        mVideoSDK.setBuiltInSpeakerOn(isSpeakerEnable);

        if (mCallType == 0) {
            mVideoSDK.enableVideo();
        }
        mVideoSDK.enableCamera(isCameraEnable);
    }

    // Called from both success callbacks, so whichever stream succeeds second starts the call.
    private void checkNeedCountTime() {
        if (isPublishSuccess && isOtherPublishSuccess && !isVideoChatCountTime) {
            startVideoChat();
        }
    }

    // Tells the peer with command 1 that the call started, marks the user as calling, shows the
    // hang-up button and starts the timer. The flag is set last but before any later callback can
    // run on this path.
    private void startVideoChat() {
        L.i(TAG, "startVideoChat");
        IMClient.getInstance().sendChatCommand(1, mCid, mOtherUid, -1);
        UserManager.INSTANCE.setUserStatus(UserManager.STATUS_CALLING);
        getView().showHangupButton();
        startCountVideoCallTime();
        isVideoChatCountTime = true;
    }

    @Override
    public boolean isVideoChatStart() {
        return isVideoChatCountTime;
    }


    // Reason 7 comes from zoomOutActivity. In that case the status reset, the command to the peer
    // and the toast are skipped, and stopVideoChat keeps the timer and the checker running.
    // Otherwise command 2 with the reason goes to the peer only if this side stopped, and the
    // toast is shown unless the stop was automatic.
    @Override
    public void onUserHangup(boolean isSelfStop, boolean isAutoStop, int reason, String reasonDesc) {
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", getCid());
        params.put("otherUid", getOtherUid());
        params.put("reason", reason + "");
        params.put("reasonDesc", reasonDesc);
        Count.getInstance().onEventParam((mCallType == 0 ? "video" : "voice") + "_chat_finish", params);
        L.i(TAG, "onUserHangup isSelfStop=" + isSelfStop + ", isAutoStop=" + isAutoStop + ", reason=" + reason + ",reasonDesc="+reasonDesc);
        if (reason != 7) {
            UserManager.INSTANCE.setUserStatus(UserManager.STATUS_ONLINE);
            if (isSelfStop) {
                IMClient.getInstance().sendChatCommand(2, mCid, mOtherUid, reason);
            }
            if (!isAutoStop) {
                getView().showVideoStopToast(reason);
            }
        }
        stopVideoChat(reason);
    }


    @Override
    public void stopVideoChat(int reason) {
        L.i(TAG, "stopVideoChat reason=" + reason);
        if (reason != 7) {
            stopCountDown();
            unregisterStreamStatusCheckerDisposable();
            UserManager.INSTANCE.setUserStatus(UserManager.STATUS_ONLINE);
        }
        getView().destroyView();
    }

    // Passes the timer subscription to the base presenter's remove; the field keeps its reference.
    private void stopCountDown() {
        if (mCountTimeDisposable != null) {
            remove(mCountTimeDisposable);
        }
    }

    // A command is handled only when it has data, has not been seen before (by timestamp), belongs
    // to this call id and comes from the peer. For example, a command delivered twice with the
    // same timestamp is handled once.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveCommand(ReceiveCommandEvent event) {
        if (event.data != null && mMsgTimestamp != null && !mMsgTimestamp.contains(event.data.timestamp)
                && TextUtils.equals(event.cid, mCid)
                && TextUtils.equals(event.data.aid, mOtherUid)) {
            mMsgTimestamp.add(event.data.timestamp);
            handlerRecvCommand(event.data);
        }
    }

    // Actions: 7 means the peer joined the room, 5 and 4 turn the peer's camera off and on, and 6
    // shows the time warning. Any other action is only logged as an event.
    private void handlerRecvCommand(RecvVideoChatCommand content) {
        event("receive_command_" + content);
        if (content.action == 7) {
            getView().onOtherLoginRoomSuccess();

        } else if (content.action == 5) {
            getView().onCameraEnable(false);
            isOtherSideCameraEnable = false;

        } else if (content.action == 4) {
            getView().onCameraEnable(true);
            isOtherSideCameraEnable = true;

        } else if (6 == content.action) {
            getView().showTimeWarning(true);
        }

    }

    // Joins the SDK room named by the call id, using the current user's rid as the uid.
    @Override
    public void loginRoom() {

        Count.getInstance().onEvent("video_chat_login_room_agora_" + (mCallType == 0 ? "video" : "voice"));

        L.i(TAG, "login room");
        mVideoSDK.loginRoom(mCid, UserInfo.INSTANCE.getRid());

    }

    // Passes the extra arguments along with the event name; the stream checker uses this with its
    // two flags.
    private void event(String event, Object... args) {
        Count.getInstance().onEvent(event, args);
    }

    private void event(String event) {
        Count.getInstance().onEvent(event);
    }

    // Caches the peer's info and avatar, and copies the rid into mVChatMsg so a later zoom-in
    // intent carries it. On failure only the view is told.
    @Override
    public void fetchUserInfo() {
        L.d(TAG, "fetch user info");
        add(mUserApi.fetchUserInfo(mOtherUid).subscribe(response -> {
            mOtherInfo = response;
            if (response != null) {
                mOtherUserHeadUrl = response.head;
            }
            L.d(TAG, "fetch user success");
            mVChatMsg.rid = response.rid;
            getView().fetchUserInfoSuccess(response);
        }, new ErrorConsumer() {
            @Override
            public void onError(int code, String message) {
                L.i(TAG, String.format(Locale.ENGLISH, "fetch user failed code=%d,msg=%s", code, message));
                getView().fetchUserInfoFailed();
            }
        }));
    }

    @Override
    public String getOtherHead() {
        return mOtherUserHeadUrl;
    }

    // Failures are ignored; only success reaches the view. unFollow behaves the same way.
    @Override
    public void follow() {
        add(mRelationShipApi.follow(mOtherUid).subscribe(response -> getView().followedSuccess(), new ErrorConsumer() {
            @Override
            public void onError(int code, String message) {

            }
        }));
    }

    @Override
    public void unFollow() {
        add(mRelationShipApi.unFollow(mOtherUid).subscribe(response -> getView().unFollowedSuccess(), new ErrorConsumer() {
            @Override
            public void onError(int code, String message) {

            }
        }));
    }


    @Override
    public boolean isOtherCameraEnable() {
        return isOtherSideCameraEnable;
    }

    // When the call ran for at least one second and the peer's gender is 2, an evaluation config
    // is requested. In that case unregistering and the base teardown wait for the request to
    // finish. Otherwise they happen here. For example, a call that never started (time 0) tears
    // down at once.
    @Override
    public void onDestroy() {
        if (isShowFloatWindow) {
            return;
        }
        boolean isShowCountDown = false;
        if (getVideoCallTime() > 0 && mOtherInfo != null && mOtherInfo.gender == 2) {
            getEvaluateConfig();
            isShowCountDown = true;
        }
        // Nulling the set makes onReceiveCommand ignore any command that arrives during the
        // delayed teardown.
        if (mMsgTimestamp != null) {
            mMsgTimestamp.clear();
            mMsgTimestamp = null;
        }
        mVideoSDK.logoutRoom();
        UserManager.INSTANCE.resetCallingInfo();
        UserManager.INSTANCE.setUserStatus(UserManager.STATUS_ONLINE);
        EventBus.getDefault().post(new RefreshChatMsgEvent());
        AudioLib.getInstance().stopPlay();
        EventBus.getDefault().post(new RefreshUserInfoEvent());
        //Note:需要请求评论配置时,在请求结束后再destroy,否则就直接destroy
        if (!isShowCountDown) {
            EventBus.getDefault().unregister(this);
            super.onDestroy();
        }
    }


    // The deferred second half of onDestroy, run by getEvaluateConfig once its request ends.
    private void destroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // On success, posts the comments event with the call info, the config, the peer and the call
    // length, then tears down. On error it only tears down, so teardown finishes exactly once
    // either way.
    private void getEvaluateConfig() {
        add(mUserApi.getEvaluateConfig(mVChatMsg.cid).subscribe(new Consumer<EvaluateConfigResponse>() {
            @Override
            public void accept(EvaluateConfigResponse evaluateConfigResponse) throws Exception {
                //显示评论界面
                EventBus.getDefault().post(new CommentsEvent(mVChatMsg, evaluateConfigResponse, mOtherInfo, getVideoCallTime()));
                destroy();
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(int code, String message) {
                L.i("code = " + code + ", msg = " + message);
                destroy();
            }
        }));
    }



    // Stop events for other call ids are ignored, as is reason 2. Any other reason is handled as a
    // hang-up from the other side: no command is sent back, and the toast is shown.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopVideoChat(StopVideoCallEvent event) {
        if (!TextUtils.equals(event.cid, mCid)) {
            return;
        }
        if (event.reason != 2) {
            onUserHangup(false, false, event.reason, "receive_" + event.reason);
        }
    }

    private Disposable mWaitForPlayingStreamDisposable;

    // Creates the checker only once; unregistering sets the field to null so a later call can make
    // a new one. On each tick where either stream has failed, it tells the peer with command 2 and
    // reason 4 if local publish failed, else 8, and passes the same reason and the last codes to
    // the view. For example, publish ok and play failed gives 8.
    @Override
    public void registerStreamStatusCheckerDisposable() {
        if (mWaitForPlayingStreamDisposable == null) {
            L.i(TAG, "registerStreamStatusCheckerDisposable");
            //定时检查推流和拉流状态,任一失败则通知对方并上报错误
            mWaitForPlayingStreamDisposable = RxUtils.interval(30, 30).subscribe(aLong -> {
                L.i(TAG, "streamStatusChecker publishStreamStatus=" + isPublishSuccess + ",playStreamStatus=" + isOtherPublishSuccess);
                if (isPublishSuccess && isOtherPublishSuccess)
                    return;

                event("stream_status_error_%s_%s", isPublishSuccess, isOtherPublishSuccess);
                IMClient.getInstance().sendChatCommand(2, mCid, mOtherUid, !isPublishSuccess ? 4 : 8);
                getView().streamStatusError(!isPublishSuccess ? 4 : 8, mPublishCode, mPlayCode);
            });
        }
        add(mWaitForPlayingStreamDisposable);
    }

    // Toggles the local camera on video calls only.
    @Override
    public void enableCamera() {
        if (mCallType != 0)
            return;

        isCameraEnable = !isCameraEnable;
        mVideoSDK.enableCamera(isCameraEnable);
    }

    @Override
    public boolean getSpeakerEnable() {
        return isSpeakerEnable;
    }

    // Toggles the flag that is passed to the SDK's enableSpeaker.
    @Override
    public void enableVoice() {
        isVoiceEnable = !isVoiceEnable;
        mVideoSDK.enableSpeaker(isVoiceEnable);
    }


    // Stores the routing choice, logs it and applies it to the SDK.
    @Override
    public void setSpeaker(boolean isSpeakerEnable) {
        this.isSpeakerEnable = isSpeakerEnable;
        event("enable_speaker_" + this.isSpeakerEnable);
        mVideoSDK.setBuiltInSpeakerOn(this.isSpeakerEnable);
    }

    // Flips between cameras, on video calls only.
    @Override
    public void switchCamera() {

        if (mCallType != 0)
            return;
        isFrontCameraEnable = !isFrontCameraEnable;
        mVideoSDK.setFrontCam(isFrontCameraEnable);
    }

    @Override
    public boolean isCameraEnable() {
        return isCameraEnable;
    }

    @Override
    public boolean isVoiceEnable() {
        return isVoiceEnable;
    }


    @Override
    public boolean isFrontCameraEnable() {
        return isFrontCameraEnable;
    }

    // Decides whether this user pays. With fromType 1 the caller pays; with 2 the callee pays; any
    // other fromType always pays. For example, fromType 2 with isSelfCaller false returns true.
    @SuppressWarnings("RedundantIfStatement")
    public boolean shouldDeductMoney() {
        if (mVChatMsg.fromType == 1) {
            return mVChatMsg.isSelfCaller;
        } else if (mVChatMsg.fromType == 2) {
            return !mVChatMsg.isSelfCaller;
        }

        return true;
    }

    // Nulling the field lets registerStreamStatusCheckerDisposable create a fresh checker later.
    public void unregisterStreamStatusCheckerDisposable() {
        if (mWaitForPlayingStreamDisposable != null) {
            remove(mWaitForPlayingStreamDisposable);
            mWaitForPlayingStreamDisposable = null;
        }
    }

    // A type 1 message from the peer is shown only if its timestamp is newer than the last shown
    // one, which drops redelivered or older messages.
    private long mLastRoomMsgTimeStamp;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveChatMessage(ReceiveMsgEvent event) {
        if (event.message.type == 1) {
            if (event.message.timestamp > mLastRoomMsgTimeStamp && TextUtils.equals(event.message.aid, mOtherUid)) {
                getView().receiveMsgSuccess(event.message);
                mLastRoomMsgTimeStamp = event.message.timestamp;
            }
        }
    }

    // Shows the balance at once, then creates the one-second timer only if none exists. Ticks are
    // delivered on the main thread.
    @Override
    public void startCountVideoCallTime() {
        getView().updateLeftGold(mLeftGold, mSpeed);
            if (mCountTimeDisposable == null) {
                mCountTimeDisposable = Flowable.interval(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    int tempTime = mVideoCallTime;
                    int time = tempTime;
                    int second = 0;
                    int minute = 0;
                    int hour = 0;
                    // With a nonzero rate, the clock counts up. For example, time 3725 gives
                    // tempTs 62, second 5, hour 1 and minute 2.
                    if (mSpeed != 0) {
                        int tempTs = time / 60;
                        second = time % 60;
                        hour = tempTs / 60;
                        minute = tempTs - hour * 60;

                        //每隔1分钟更新一次用户的金币
                        if (second == 0 && !isUseImUpdateVideoBilling) {
                            // Reached on whole-minute ticks, including time 0, only when IM
                            // billing is off. The payer loses mSpeed; a non-paying host gains
                            // floor(speed × 0.3). For example, speed 25 adds 7.
                            if (shouldDeductMoney()) {
                                mLeftGold -= mSpeed;
                                getView().updateLeftGold(mLeftGold, mSpeed);
                            } else {
                                if (UserManager.INSTANCE.isHost()) {
                                    mLeftGold += Math.floor(mSpeed * 0.3);
                                    getView().updateLeftGold(mLeftGold, mSpeed);
                                }
                            }
                        }

                    } else {
                        // With a zero rate, the payer sees the remaining time: mLeftMin 3 at time
                        // 170 leaves 10 seconds, shown as 0:0:10. At 0 the view is told the money
                        // ran out, and the tick returns before the increment, so mVideoCallTime
                        // stops advancing. A non-payer sees 0:0:0.
                        if (shouldDeductMoney()) {
                            time = mLeftMin * 60 - time;
                            if (time > 0) {
                                int tempTs = time / 60;
                                second = time % 60;
                                hour = tempTs / 60;
                                minute = tempTs - hour * 60;
                            } else {
                                //余额用完,通知停止
                                getView().onSelfMoneyEmpty();
                                UserManager.INSTANCE.setUserStatus(UserManager.STATUS_ONLINE);
                                return;
                            }
                        }
                    }

                    getView().updateVideoCallTime(hour, minute, second, mVideoCallTime != tempTime);
                    // The increment happens after the display update. A heartbeat is sent each
                    // time the count reaches a multiple of 10, for example 10 and 20.
                    if (++mVideoCallTime % 10 == 0) {
                        IMClient.getInstance().sendHeartBeat();
                    }


                });
            }
        add(mCountTimeDisposable);
    }

    // Sends a raw action command to the peer with reason -1.
    @Override
    public void sendActionCommand(int action) {
        IMClient.getInstance().sendChatCommand(action, mCid, mOtherUid, -1);
    }

    // Adds earnGold to the shown balance without changing the global user gold.
    @Override
    public void updateMoney(int earnGold) {
        mLeftGold += earnGold;
        getView().updateLeftGold(mLeftGold, mSpeed);

    }


    // Only reason 1 is applied, and only while IM billing is on. It then replaces both the global
    // gold and the shown balance.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveUpdateMoney(RecvUpdateMoney event) {
        ToastUtil.showDebugShort("gold=" + event.gold + ",changeGold=" + event.changeGold + ",reason=" + event.reason);
        if (isUseImUpdateVideoBilling && event.reason == 1) {
            UserManager.INSTANCE.updateGold(event.gold);
            mLeftGold = event.gold;
            getView().updateLeftGold(mLeftGold, mSpeed);
        }
    }


    // Without a thread mode, EventBus calls this on the posting thread. Type 2 replaces the
    // balance. Within the first 6 seconds of a minute (time above 0), one minute's rate is also
    // applied. For example, at time 122, 122 % 60 = 2, so a payer loses mSpeed.
    @Subscribe
    public void onEvent(UpdateMoneyEvent event) {
        if (event.type == 2) {
            mLeftGold = event.golds;
            if (mVideoCallTime > 0 && mVideoCallTime % 60 < 6) {
                if (shouldDeductMoney()) {
                    mLeftGold -= mSpeed;
                } else {
                    if (UserManager.INSTANCE.isHost()) {
                        mLeftGold += (int) Math.floor(mSpeed * 0.3);
                    }
                }
            }
            getView().updateLeftGold(mLeftGold, mSpeed);
        }
    }

    // Applies the same rule as the UpdateMoneyEvent handler to a balance given by the caller.
    @Override
    public void refreshLeftGold(int golds) {
        mLeftGold = golds;
        if (mVideoCallTime > 0 && mVideoCallTime % 60 < 6) {
            if (shouldDeductMoney()) {
                mLeftGold -= mSpeed;
            } else {
                if (UserManager.INSTANCE.isHost()) {
                    mLeftGold += (int) Math.floor(mSpeed * 0.3);
                }
            }
        }
        getView().updateLeftGold(mLeftGold, mSpeed);
    }


    // Clearing the flag lets the next onDestroy tear down fully. Errors from destroying the window
    // are swallowed.
    @Override
    public void hideFloatWindow() {
        isShowFloatWindow = false;

        try {
            FloatWindow.destroy();
        } catch (Throwable ignored) {

        }
    }

    // Reapplies cached state to a newly set view, fetching the peer's info if it is not loaded
    // yet.
    @Override
    public void resetUI() {

        if (mOtherInfo != null) {
            getView().fetchUserInfoSuccess(mOtherInfo);
        } else {
            fetchUserInfo();
        }

        getView().updateLeftGold(mLeftGold, mSpeed);
        getView().onCameraEnable(isOtherSideCameraEnable);
    }

    // Runs at most once while floating. The hang-up with reason 7 destroys the current view but
    // keeps the timer, the checker and the room. A ProxyVideoView bound to the application context
    // then becomes the view. Its root is shown in a floating window sized and placed by the
    // fractions 0.4, 0.6 and 0.6 with a 16dp offset.
    @Override
    public void zoomOutActivity() {
        L.i("VideoCall", "zoom out activity");

        if (isShowFloatWindow) {
            return;
        }

        isShowFloatWindow = true;


        // Must come before setView, because stopVideoChat destroys whichever view is current.
        onUserHangup(true, false, 7, "zoom");


        setView(new ProxyVideoView(App.getInstance()));
        getView().setPresenter(this);

        // Any existing floating window is removed before a new one is built.
        try {
            if (FloatWindow.get() != null)
                FloatWindow.destroy();
        } catch (Throwable ignored) {

        }

        FloatWindow.with(App.getInstance())
                .setView(getView().getRootView())
                .setWidth(0, 0.4f)
                .setHeight(0, 0.6f)
                .setX(0, 0.6f)
                .setY(ScreenUtils.dp2px(16))
                .setMoveType(3, ScreenUtils.dp2px(16), ScreenUtils.dp2px(16), ScreenUtils.dp2px(16), ScreenUtils.dp2px(16))
                .setMoveStyle(300, new AccelerateInterpolator())
                .setDesktopShow(true)
                .build();

    }


    private long mLastGiftTimeStamp;

    // A gift is shown only if its status is 1, it was sent by the peer to the current user, and
    // its timestamp is newer than the last shown gift.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveGiftMessage(ReceiveGiftEvent event) {
        if (event.status == 1 && TextUtils.equals(mOtherUid, event.model.sendId) && TextUtils.equals(event.model.receiveId, UserInfo.INSTANCE.getUid())) {
            if (event.model.timestamp > mLastGiftTimeStamp) {
                getView().sendRoomGiftSuccess(false, event.model);
                mLastGiftTimeStamp = event.model.timestamp;

                if (UserManager.INSTANCE.isHost()) {
                    mLeftGold += (int) Math.floor(-event.model.beans * 0.3);
                    getView().updateLeftGold(mLeftGold, mSpeed);
                }
            }

        }
    }

    @Override
    public int getChannel() {
        return mChannel;
    }




    // The view is updated as sent right after the send call returns.
    @Override
    public void sendTextRoomMessage(final IMMsgModel content) {
        event("send_text_room_msg");
        IMClient.getInstance().sendChatMsg(content, 1);

        getView().sendRoomMsgSuccess(true, content.msgBody);
    }

    // Only fills the sender and receiver fields of the given model, taking the avatar from the
    // peer's cached head.
    @Override
    public void sendRoomGiftMsg(ReceiveGiftPushModel model) {
        event("send_text_room_msg");

        //只填充礼物消息的收发双方信息
        model.head = mOtherUserHeadUrl;
        model.sendName = mName;
        model.receiveName = mOtherName;
        model.receiveId = mOtherUid;
        model.sendId = mUid;
    }

    // Does nothing unless the call is floating. The window is hidden only if isStartSuccess is
    // true. The new-task flag lets this start the activity from a context that may not be an
    // activity. The presenter is stored in PresenterHolder.
    @Override
    public void zoomInActivity(Context context, boolean isStartSuccess) {

            L.i("VideoCall", "zoom in activity");
        if (!isShowFloatWindow) {
            return;
        }
        if (isStartSuccess) {
            hideFloatWindow();
        }
        Intent intent = new Intent(context, AgoraVideoChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("info", mVChatMsg);
        intent.putExtra("isZoomIn", true);
        context.startActivity(intent);
        PresenterHolder.set(this);
    }

    @Override
    public void setView(VideoChatContract.View view) {
        super.setView(view);
    }

    // On failure, only the message id is passed back to the view.
    @Override
    public void translateText(TranslateTextBean translateTextBean) {
        add(mUserApi.translateText(translateTextBean).subscribe(response -> getView().translateTextSuccess(response), new ErrorConsumer() {
            @Override
            public void onError(int code, String message) {
                getView().translateTextFail(translateTextBean.msgId);
            }
        }));
    }

    // A successful audio translation is reported through translateTextSuccess; a failure passes
    // back the message id.
    @Override
    public void translateAudio(TranslateAudioBean translateAudioBean) {
        add(mUserApi.translateAudio(translateAudioBean).subscribe(response -> getView().translateTextSuccess(response), new ErrorConsumer() {
            @Override
            public void onError(int code, String message) {
                getView().translateTextFail(translateAudioBean.msgId);
            }
        }));
    }

}
