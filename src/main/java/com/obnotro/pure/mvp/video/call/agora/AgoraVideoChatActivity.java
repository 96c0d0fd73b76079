/*
 * An Agora-backed video chat screen that supplies the layout and the call callbacks declared by
 * BaseVideoChatActivity. Once the user info has loaded, it binds the local stream to the big view.
 * It then joins the room through the presenter, or it only resets the big view when the screen was
 * opened in zoom-in mode. When a remote user joins, the big view switches to the remote stream and
 * the local stream moves to the small view. Offline events become hang-up calls on the presenter.
 */
package com.obnotro.pure.mvp.video.call.agora;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.R;
import com.obnotro.pure.core.UserInfo;
import com.obnotro.pure.model.VideoChatMsg;
import com.obnotro.pure.model.response.UserInfoResponse;
import com.obnotro.pure.mvp.video.call.BaseVideoChatActivity;

public class AgoraVideoChatActivity extends BaseVideoChatActivity {

    /**
     * Puts the chat message and the zoom flag into the extras "info" and "isZoomIn", then finishes
     * the calling activity so it leaves the back stack.
     */
    public static void startActivity(FragmentActivity context, VideoChatMsg vChatMsg, boolean isZoomIn) {
        Intent intent = new Intent(context, AgoraVideoChatActivity.class);
        intent.putExtra("info", vChatMsg);
        intent.putExtra("isZoomIn", isZoomIn);
        context.startActivity(intent);
        context.finish();
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.activity_videochat;
    }

    /**
     * 获取用户信息成功，进入房间
     */
    @Override
    public void fetchUserInfoSuccess(UserInfoResponse response) {
        super.fetchUserInfoSuccess(response);
        L.i("VideoChat", "fetchUserInfoSuccess");
        setupLocalVideoSource();
        // In zoom-in mode the room is not joined again; only the big view's layout is reset.
        if (!mIsZoomIn) {
            //加入声网房间
            mVideoChatPresenter.loginRoom();
        } else {
            //重置控件layout
            mVideoChatPresenter.resetPlayView(mBigVideoLiveView);
        }
    }

    /**
     * 设置本地的播放控件
     */
    private void setupLocalVideoSource() {
        L.i("VideoChat", "setupLocalVideoSource");
        mBigVideoLiveView.setPublishStream(UserInfo.INSTANCE.getRid());
    }

    @Override
    public void fetchUserInfoFailed() {

    }

    @Override
    public void onUserJoined(final int rid) {
        L.i("VideoChat", "setupRemoteVideoSource");
        // The remote stream takes the big view and the local stream moves to the small view.
        mBigVideoLiveView.setPlayingStream(rid);
        mSmallVideoLiveView.setPublishStream(UserInfo.INSTANCE.getRid());
    }

    @Override
    public void onOtherLoginRoomSuccess() {

    }

    @Override
    public void onUserOffline(boolean isSelf) {
        mVideoChatPresenter.onUserHangup(isSelf, false, 0, "offline");
    }

    @Override
    public void onOtherUserOffline(boolean isBoy) {
        // isBoy serves both as the first flag and to pick the third argument, 6 when true and 0
        // otherwise.
        mVideoChatPresenter.onUserHangup(isBoy, false, isBoy ? 6 : 0, "offline");
    }

}
