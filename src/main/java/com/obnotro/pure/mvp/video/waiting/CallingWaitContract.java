/*
 * Contract for the outgoing-call waiting screen. The presenter requests the call and runs a
 * 30-second wait timer that the view starts and stops. It tells the peer over IM about a timeout,
 * refusal or cancel, and fetches recommended hosts. The view receives request results, the timeout
 * and the stop notifications.
 */
package com.obnotro.pure.mvp.video.waiting;

import com.obnotro.pure.model.VideoChatMsg;
import com.obnotro.pure.model.response.UserInfoResponse;
import com.obnotro.pure.model.response.UserListResponse;
import com.obnotro.pure.mvp.base.BaseView;

import io.reactivex.disposables.Disposable;

public class CallingWaitContract {
    public interface Presenter {

        /**
         * Lets the view hand its own subscriptions to the presenter, so they are disposed together
         * with it.
         */
        void addDisposable(Disposable showWarningDisposable);

        void fetchUserInfo(String aid);

        void reportInvalidCall();

        void requestVideoChat(String aid, int chatType, int fromType);

        /**
         * Pairs with unregisterWaitForResponseDisposable; unregistering and then registering again
         * starts a fresh wait.
         */
        void registerWaitForResponseDisposable();

        void unregisterWaitForResponseDisposable();

        void reportVideoChatTimeOut(String aid, String cid);

        void onVideoChatRefuse(String aid, String cid);

        void onVideoChatCancel(String aid, String cid);

        void onDestroy();

        void getRecommendHost(String lastAId);

    }

    public interface View extends BaseView<Presenter> {

        void onError(String msg);

        void fetchUserInfoSuccess(UserInfoResponse response);

        void requestVideoChatSuccess(VideoChatMsg model);

        void requestVideoChatFailed(int code, String error, int chatType);

        void waitForResponseTimeOut();

        void reportTimeOutSuccess();

        void onVideoChatStop();

        void showRecommendHostDialog(UserListResponse response);

        void fetRecommendHostFailed();

    }
}
