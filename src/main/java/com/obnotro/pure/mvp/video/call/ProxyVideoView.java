/*
 * Floating-window form of a video call that implements the contract's View side. The constructor
 * inflates the window layout, finds the live video view and the camera-off placeholder, and wires
 * the zoom-in button. setPresenter must come before most callbacks, since they use mPresenter
 * directly; onDisConnect is the only method here that checks it for null. Camera events switch
 * between binding the remote stream into VideoLiveView and showing the placeholder. Chat and gift
 * events become RoomMsgItem entries appended to the presenter's shared list, while
 * showVideoStopToast tears the call down and drops the presenter.
 */
package com.obnotro.pure.mvp.video.call;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.obnotro.pure.R;
import com.obnotro.pure.core.App;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.imlib.msg.impl.RecvTextChatMessage;
import com.obnotro.pure.model.ReceiveGiftPushModel;
import com.obnotro.pure.model.RoomMsgItem;
import com.obnotro.pure.model.response.TranslateTextResponse;
import com.obnotro.pure.model.response.UserInfoResponse;
import com.obnotro.pure.statistical.Count;
import com.obnotro.pure.utils.ToastUtil;
import com.obnotro.pure.widgets.VideoLiveView;

import java.util.HashMap;

public class ProxyVideoView implements VideoChatContract.View {


    /**
     * Handed to the presenter's resetPlayView for remote playback; set to null when the call ends.
     */
    private VideoLiveView mVideoViewLive;
    private ImageView mCloseCameraLayout;
    private final View mRootView;
    private final Context mContext;
    /**
     * Package-private so the zoom-in listener can read it; null before setPresenter and after
     * showVideoStopToast.
     */
    VideoChatContract.Presenter mPresenter;
    private int mChannel;
    public ProxyVideoView(Context mContext) {
        this.mContext = mContext;
        // Inflated without a parent, so the layout's root layout params are not applied; the
        // caller places the view obtained from getRootView.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_float_window, null);
        mVideoViewLive = mRootView.findViewById(R.id.viewlive);
        mCloseCameraLayout=(ImageView)mRootView.findViewById(R.id.close_camera_image);
        mRootView.findViewById(R.id.iv_zoom_in).setOnClickListener(new ProxyVideoView$1(this, mContext));
    }

    @Override
    public View getRootView() {
        return mRootView;
    }


    @Override
    public void setPresenter(VideoChatContract.Presenter presenter) {
        this.mPresenter=presenter;
        this.mChannel = mPresenter.getChannel();

        // Initial camera state comes from the presenter: if the other side's camera is on, bind
        // the play view and hide the placeholder, otherwise show the placeholder.
        if (mPresenter.isOtherCameraEnable()) {
            mPresenter.resetPlayView(mVideoViewLive);
            mCloseCameraLayout.setVisibility(View.GONE);
        } else {
            mCloseCameraLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTimeWarning(boolean isStart) {

    }

    @Override
    public void showVideoStopToast(int hangupCode) {
        // Hangup codes map to toasts: 0 shows stop_video, 5 shows videochat_gold_is_empty_other,
        // and 4, 6 and 8 show playing_error; any other code shows no toast, but the teardown below
        // still runs.
        if (hangupCode==0){
            ToastUtil.showShortToast(App.getInstance().getString(R.string.stop_video));
        }else if (hangupCode==5){
            ToastUtil.showShortToast(App.getInstance().getString(R.string.videochat_gold_is_empty_other));
        }else if (hangupCode == 8 || hangupCode == 4) {
            ToastUtil.showShortToast(App.getInstance().getString(R.string.playing_error));
        } else if (hangupCode == 6) {
            ToastUtil.showShortToast(App.getInstance().getString(R.string.playing_error));
        }
        // Teardown order is: stop the chat with the code, hide the window, destroy the presenter,
        // then drop it. After this the view holds no presenter.
        mPresenter.stopVideoChat(hangupCode);
        mVideoViewLive = null;
        mPresenter.hideFloatWindow();
        mPresenter.onDestroy();
        mPresenter=null;
    }

    @Override
    public void updateVideoCallTime(int hour, int min, int sec, boolean hasConsumedFreeTime) {

    }

    @Override
    public void onCameraEnable(boolean isCameraEnable) {
        // Each enable rebinds the play view; a disable shows a toast and the placeholder.
        if (isCameraEnable) {
            mPresenter.resetPlayView(mVideoViewLive);
            mCloseCameraLayout.setVisibility(View.GONE);
        } else {
            ToastUtil.showShortToast(App.getInstance().getString(R.string.close_camera));
            mCloseCameraLayout.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void destroyView() {

    }

    @Override
    public void showHangupButton() {

    }

    @Override
    public void streamStatusError(int type, int pushCode, int pullCode) {

        // The type argument is ignored; both stream codes go into the hangup reason, so pushCode 3
        // and pullCode 0 give "stream_push_3+pull_0", sent with hangup code 6.
        mPresenter.onUserHangup(true,false, 6, "stream_push_" + pushCode + "+pull_" + pullCode);
    }

    @Override
    public void onDisConnect(int state, String reason) {
        if(mPresenter!=null){
            // Every connection-state change is logged with the ids, the state as text and the
            // reason, and the channel is fixed to "agora".
            HashMap<String, String> map = new HashMap<>();
            map.put("otherUid", mPresenter.getOtherUid());
            map.put("cid",mPresenter.getCid());
            map.put("state", state + "");
            map.put("reason",reason);
            map.put("channel","agora");
            Count.getInstance().onEventParam("video_chat_connect_change", map);
            // 5: connection failed
            if (state == 5) {
                mPresenter.onUserHangup(true,false,6,"disconnect");
            }
        }
    }

    @Override
    public void onOtherLoginRoomSuccess() {

    }

    @Override
    public void onSelfMoneyEmpty() {

    }


    /**
     * 发送礼物成功
     */
    @Override
    public void sendRoomGiftSuccess(boolean isMe, ReceiveGiftPushModel receiveGiftModel) {
        RoomMsgItem roomMsgItem = new RoomMsgItem();
        // Item type 1 marks the user's own entry and 2 the other side's, with the head image
        // chosen to match.
        roomMsgItem.setItemType(isMe ? 1 : 2);
        String head = isMe ? UserInfo.INSTANCE.getHeadUrl() : mPresenter.getOtherHead();
        roomMsgItem.setHead(head);
        // TextUtils.isEmpty is true for both null and "", so either case falls back to gname.
        String giftName = TextUtils.isEmpty(receiveGiftModel.giftShowName) ? receiveGiftModel.gname : receiveGiftModel.giftShowName;
        // Sent and received gifts use different format resources, each filled with the gift name
        // and the count.
        roomMsgItem.setContent(String.format(isMe ? App.getInstance().getString(R.string.room_send_gift) : App.getInstance().getString(R.string.room_recv_gift), giftName, receiveGiftModel.number));

        // The item is only appended to the presenter's list; nothing here refreshes a display.
        mPresenter.getRoomMsgData().add(roomMsgItem);
    }

    /**
     * 发送文本消息成功
     */
    @Override
    public void sendRoomMsgSuccess(boolean isMe, String msg) {
        RoomMsgItem roomMsgItem = new RoomMsgItem();
        roomMsgItem.setItemType(isMe ? 1 : 2);
        String head = isMe ? UserInfo.INSTANCE.getHeadUrl() : mPresenter.getOtherHead();
        roomMsgItem.setHead(head);
        roomMsgItem.setContent(msg);
        mPresenter.getRoomMsgData().add(roomMsgItem);
    }

    @Override
    public void sendRoomMsgFailed(boolean isMe) {

    }

    @Override
    public void receiveMsgSuccess(RecvTextChatMessage recvTextChatMessage) {
        RoomMsgItem roomMsgItem = new RoomMsgItem();
        // Incoming messages are always the other side's, and unlike sendRoomMsgSuccess they also
        // set message type 1 and the sender's timestamp.
        roomMsgItem.setItemType(2);
        String head = mPresenter.getOtherHead();
        roomMsgItem.setHead(head);
        roomMsgItem.setMsgType(1);
        roomMsgItem.setTimestamp(recvTextChatMessage.timestamp);
        roomMsgItem.setContent(recvTextChatMessage.msg);
        mPresenter.getRoomMsgData().add(roomMsgItem);
    }

    @Override
    public void translateTextSuccess(TranslateTextResponse translateTextResponse) {

    }

    @Override
    public void translateTextFail(String id) {

    }

    @Override
    public void updateLeftGold(int leftGold, int speed) {
        // Only a negative balance hangs up, with code 5 and reason self_not_enough; zero does not,
        // and speed is not used.
        if (leftGold < 0) {
            mPresenter.onUserHangup(true,false, 5, "self_not_enough");
        }
    }

    @Override
    public void followedSuccess() {

    }

    @Override
    public void unFollowedSuccess() {

    }

    @Override
    public void fetchUserInfoSuccess(UserInfoResponse userInfoResult) {

    }

    @Override
    public void fetchUserInfoFailed() {

    }

    @Override
    public void onUserJoined(int uid) {

    }

    @Override
    public void onUserOffline(boolean isSelf) {

    }

    @Override
    public void onOtherUserOffline(boolean isSelf) {

    }
}
