/*
 * Drives the outgoing-call waiting screen. requestVideoChat asks the server to start a call, and
 * the view is expected to register the 30-second countdown while it waits. A zero tick calls
 * waitForResponseTimeOut; the view then reports the timeout, which sends an IM command to the
 * peer. Refuse and cancel send similar IM commands and stop the call. Network results reach the
 * view through callbacks, and each subscription is tracked with add().
 */
package com.obnotro.pure.mvp.video.waiting;

import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.http.ErrorConsumer;
import com.obnotro.pure.http.model.NoneResponse;
import com.obnotro.pure.http.net.UserAPI;
import com.obnotro.pure.http.net.VideoChatAPI;
import com.obnotro.pure.http.net.impl.UserRepository;
import com.obnotro.pure.http.net.impl.VideoChatRepository;
import com.obnotro.pure.im.IMClient;
import com.obnotro.pure.mvp.base.BasePresenter;
import com.obnotro.pure.statistical.Count;
import com.obnotro.pure.utils.RxUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class CallingWaitPresenter extends BasePresenter<CallingWaitContract.View> implements CallingWaitContract.Presenter {

    private UserAPI mUserApi;
    private VideoChatAPI mVideoChatApi;

    private Disposable mWaitForResponseDisposable;

    public CallingWaitPresenter(CallingWaitContract.View view) {
        super(view);
        // The repositories are created here, not passed in.
        mUserApi = new UserRepository();
        mVideoChatApi = new VideoChatRepository();
        getView().setPresenter(this);
    }

    @Override
    public void addDisposable(Disposable showWarningDisposable) {
        add(showWarningDisposable);
    }

    @Override
    public void fetchUserInfo(String aid) {
        add(mUserApi.fetchUserInfo(aid).subscribe(response -> getView().fetchUserInfoSuccess(response),
                new ErrorConsumer() {
                    @Override
                    public void onError(int code, String msg) {
                        getView().onError(msg);
                    }
                }));
    }

    @Override
    public void reportInvalidCall() {
        // A successful report needs no action; errors are only logged.
        add(mVideoChatApi.reportInvalidCall().subscribe(new Consumer<NoneResponse>() {
            @Override
            public void accept(NoneResponse response) throws Exception {
            }
        }, new ErrorConsumer() {
            @Override
            public void onError(int code, String msg) {
                L.i("message " + msg);
            }
        }));
    }

    @Override
    public void requestVideoChat(String aid, int chatType, int fromType) {
        // Counts the attempt before the request goes out.
        Count.getInstance().onEvent("chat_request_chat_start");
        add(mVideoChatApi.requestVideoStart(aid, chatType, "", fromType)
                .subscribe(response -> getView().requestVideoChatSuccess(response),
                        new ErrorConsumer() {
                            @Override
                            public void onError(int code, String msg) {
                                getView().requestVideoChatFailed(code, msg, chatType);
                                // After the view is told of the failure, error code 21 also makes
                                // the IM client reconnect.
                                if (code == 21) {
                                    IMClient.getInstance().reconnect();
                                }
                            }
                        }));
    }

    /**
     * 注册30s倒计时
     */
    @Override
    public void registerWaitForResponseDisposable() {
        //再次启动倒计时
        L.d("VideoCall", "registerWaitForResponseDisposable");
        // An existing countdown is reused, not restarted; unregister first to get a fresh 30
        // seconds.
        if (mWaitForResponseDisposable == null) {
            mWaitForResponseDisposable = RxUtils.countDown(1L, 30L, TimeUnit.SECONDS)
                    .subscribe((Long l) -> {
                        // Only the tick whose value is 0 triggers the timeout; other ticks are
                        // ignored.
                        if (l == 0) {
                            L.d("VideoCall", "waiting for response countdown time out");
                            getView().waitForResponseTimeOut();
                        }
                    });
        }
        add(mWaitForResponseDisposable);
    }

    @Override
    public void getRecommendHost(String lastAid) {
        add(mVideoChatApi.getRecommendHost(lastAid)
                .subscribe(response -> getView().showRecommendHostDialog(response),
                        new ErrorConsumer() {
                            @Override
                            public void onError(int code, String msg) {
                                L.i("message " + msg);
                                // The error code is appended to the event name, so each code is
                                // counted separately.
                                Count.getInstance().onEvent("call_wait_get_match_host_error_" + code);
                                getView().fetRecommendHostFailed();
                            }
                        }));
    }

    /**
     * 解除30s倒计时
     */
    @Override
    public void unregisterWaitForResponseDisposable() {
        L.d("VideoCall", "unregisterWaitForResponseDisposable");
        // Clearing the field lets the next register build a new countdown.
        if (mWaitForResponseDisposable != null) {
            remove(mWaitForResponseDisposable);
            mWaitForResponseDisposable = null;
        }
    }

    /**
     * Timeout, refusal and cancel all send chat command 2 and differ only in the last argument: 3,
     * 2 and 1.
     */
    @Override
    public void reportVideoChatTimeOut(String aid, String cid) {
        // The view is told of success before the IM command is sent; no server call confirms it.
        getView().reportTimeOutSuccess();
        //发送给客户端告诉对方视频聊天已经取消
        IMClient.getInstance().sendChatCommand(2, cid, aid, 3);
    }

    @Override
    public void onVideoChatRefuse(String aid, String cid) {
        //发送给客户端告诉对方视频被拒绝
        IMClient.getInstance().sendChatCommand(2, cid, aid, 2);
        // The peer is notified before the view stops the call.
        getView().onVideoChatStop();
    }

    @Override
    public void onVideoChatCancel(String aid, String cid) {
        //发送给客户端告诉对方视频聊天已经取消
        IMClient.getInstance().sendChatCommand(2, cid, aid, 1);
        getView().onVideoChatStop();
    }

}
