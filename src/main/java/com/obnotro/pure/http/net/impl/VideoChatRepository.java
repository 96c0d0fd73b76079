/*
 * Requests recommended hosts, starts a video call and reports an invalid call, each from a fresh
 * HttpManager API service, with the raw call passed through ResponseTransformer.handleResult and
 * then SchedulerProvider.applySchedulers.
 */
package com.obnotro.pure.http.net.impl;

import com.obnotro.pure.http.HttpManager;
import com.obnotro.pure.http.model.NoneResponse;
import com.obnotro.pure.http.net.VideoChatAPI;
import com.obnotro.pure.http.schedulers.ResponseTransformer;
import com.obnotro.pure.http.schedulers.SchedulerProvider;
import com.obnotro.pure.model.VideoChatMsg;
import com.obnotro.pure.model.response.UserListResponse;

import io.reactivex.Observable;

/**
 * @describe video chat interface
 */
public class VideoChatRepository implements VideoChatAPI {

    @Override
    public Observable<UserListResponse> getRecommendHost(String aId) {
        return HttpManager.createApiService().getRecommendHost(aId)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.applySchedulers());
    }

    @Override
    public Observable<VideoChatMsg> requestVideoStart(String actorId, int actorRemoteCallType, String cid, int whereFrom) {
        // The four arguments reach requestVideoCall in the same order they arrive; none is checked
        // here.
        return HttpManager.createApiService().requestVideoCall(actorId, actorRemoteCallType,cid,whereFrom)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.applySchedulers());
    }


    @Override
    public Observable<NoneResponse> reportInvalidCall() {
        // Takes no arguments, so whatever identifies the invalid call is not sent from this
        // method.
        return HttpManager.createApiService().reportInvalidCall()
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.applySchedulers());
    }
}
