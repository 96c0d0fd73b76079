/*
 * Declares the two halves of the video-call pair: View, whose callbacks report call, camera,
 * stream, chat, gift and balance events, and Presenter, whose operations drive the call and hold
 * its data. ProxyVideoView is one View; it gets its presenter through setPresenter and calls back
 * into it to hang up, bind the play view or append chat items. Presenter also owns the room
 * message list that views fill, and the teardown steps that views call in sequence when a call
 * stops.
 */
package com.obnotro.pure.mvp.video.call;

import android.content.Context;

import com.obnotro.pure.imlib.msg.impl.RecvTextChatMessage;
import com.obnotro.pure.model.IMMsgModel;
import com.obnotro.pure.model.ReceiveGiftPushModel;
import com.obnotro.pure.model.RoomMsgItem;
import com.obnotro.pure.model.response.TranslateAudioBean;
import com.obnotro.pure.model.response.TranslateTextBean;
import com.obnotro.pure.model.response.TranslateTextResponse;
import com.obnotro.pure.model.response.UserInfoResponse;
import com.obnotro.pure.mvp.base.BaseView;
import com.obnotro.pure.widgets.VideoLiveView;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class VideoChatContract {


    /**
     * Extends BaseView typed on Presenter, which is where ProxyVideoView's setPresenter override
     * comes from.
     */
    public interface View extends BaseView<Presenter> {

        void showTimeWarning(boolean isStart);

        /**
         * The code picks the toast in ProxyVideoView and is passed on unchanged to
         * Presenter.stopVideoChat.
         */
        void showVideoStopToast(int hangupCode);

        void updateVideoCallTime(int hour, int min, int sec, boolean hasConsumedFreeTime);

        void onCameraEnable(boolean enable);

        void destroyView();

        void showHangupButton();

        /**
         * ProxyVideoView ignores type and turns the push and pull states into a hangup reason.
         */
        void streamStatusError(int type, int pushState, int pullState);

        /**
         * ProxyVideoView logs every state change and hangs up only when curState is 5.
         */
        void onDisConnect(int curState,String reason);

        void onOtherLoginRoomSuccess();

        void onSelfMoneyEmpty();

        void sendRoomGiftSuccess(boolean isMe, ReceiveGiftPushModel receiveGiftModel);

        void sendRoomMsgSuccess(boolean isMe, String msg);

        void sendRoomMsgFailed(boolean isMe);

        void receiveMsgSuccess(RecvTextChatMessage recvTextChatMessage);

        void translateTextSuccess(TranslateTextResponse translateTextResponse);

        void translateTextFail(String id);

        /**
         * The second parameter is named addGold here but speed in ProxyVideoView, which uses only
         * leftGold.
         */
        void updateLeftGold(int leftGold, int addGold);

        void followedSuccess();

        void unFollowedSuccess();

        /**
         * Written out in full because View inside this contract refers to the interface, not the
         * Android class.
         */
        android.view.View getRootView();

        void fetchUserInfoSuccess(UserInfoResponse userInfoResult);

        void fetchUserInfoFailed();

        void onUserJoined(int uid);

        void onUserOffline(boolean isSelf);

        void onOtherUserOffline(boolean isSelf);


    }

    /**
     * Operations a view calls to drive the call and read its state.
     */
    public interface Presenter {

        void setView(View floatVideoView);

        void resetUI();

        void resetPublishView(VideoLiveView videoView);

        void resetPlayView(VideoLiveView videoView);

        void sendActionCommand(int command);

        void startPublish(String url, String key);

        void loginRoom();

        /**
         * ProxyVideoView calls this with isOnDestroy true, sentToServer false, code 5 or 6 and a
         * short reason string.
         */
        void onUserHangup(boolean isOnDestroy, boolean sentToServer, int hangupCode, String reason);

        void setSpeaker(boolean enable);

        void startCountVideoCallTime();

        void stopVideoChat(int hangupCode);

        void add(Disposable disposable);

        void remove(Disposable disposable);

        void enableCamera();

        void switchCamera();

        boolean isCameraEnable();

        boolean isFrontCameraEnable();

        boolean isVoiceEnable();

        void enableVoice();

        boolean getSpeakerEnable();

        /**
         * ProxyVideoView calls this after stopVideoChat and hideFloatWindow, then drops its
         * reference.
         */
        void onDestroy();

        boolean isVideoChatStart();

        int getVideoCallTime();

        String getOtherUid();

        String getOtherHead();

        String getCid();

        /**
         * A mutable list shared with views, which append RoomMsgItem entries to it directly.
         */
        List<RoomMsgItem> getRoomMsgData();

        void registerStreamStatusCheckerDisposable();

        void translateText(TranslateTextBean textBean);

        void translateAudio(TranslateAudioBean audioBean);

        void sendTextRoomMessage(IMMsgModel textMsg);

        void sendRoomGiftMsg(ReceiveGiftPushModel receiveGiftModel);

        void follow();

        void unFollow();

        void fetchUserInfo();

        /**
         * ProxyVideoView reads this once, in setPresenter.
         */
        int getChannel();

        /**
         * Read in setPresenter to choose between binding the play view and showing the camera-off
         * placeholder.
         */
        boolean isOtherCameraEnable();

        void refreshLeftGold(int leftGold);

        /**
         * The zoom-in listener calls this with its stored context and true.
         */
        void zoomInActivity(Context mContext, boolean brush);

        void hideFloatWindow();

        void updateMoney(int addMoney);

        void zoomOutActivity();


    }
}
