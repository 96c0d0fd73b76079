package com.obnotro.pure.event;

import com.obnotro.pure.model.VideoChatMsg;
import com.obnotro.pure.model.response.EvaluateConfigResponse;
import com.obnotro.pure.model.response.UserInfoResponse;

public class CommentsEvent {
    private VideoChatMsg mVChatMsg;
    private EvaluateConfigResponse mEvaluateConfigResponse;
    private UserInfoResponse mUserInfoResponse;
    private int mCallingTime;



    public CommentsEvent(VideoChatMsg vChatMsg,EvaluateConfigResponse evaluateConfigResponse,UserInfoResponse userInfoResponse,int callingTime) {
        mVChatMsg = vChatMsg;
        mEvaluateConfigResponse = evaluateConfigResponse;
        mUserInfoResponse = userInfoResponse;
        this.mCallingTime = callingTime;
    }

    public VideoChatMsg getVChatMsg() {
        return mVChatMsg;
    }

    public EvaluateConfigResponse getEvaluateConfigResponse() {
        return mEvaluateConfigResponse;
    }

    public int getCallingTime() {
        return mCallingTime;
    }

    public UserInfoResponse getUserInfoResponse() {
        return mUserInfoResponse;
    }
}
