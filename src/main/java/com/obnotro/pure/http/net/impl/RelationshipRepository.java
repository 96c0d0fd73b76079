/*
 * Sends follow, unfollow, block and followed-list requests, each from a fresh HttpManager API
 * service, with the raw call passed through ResponseTransformer.handleResult and then
 * SchedulerProvider.applySchedulers.
 */
package com.obnotro.pure.http.net.impl;

import com.obnotro.pure.http.HttpManager;
import com.obnotro.pure.http.model.NoneResponse;
import com.obnotro.pure.http.net.RelationshipAPI;
import com.obnotro.pure.http.schedulers.ResponseTransformer;
import com.obnotro.pure.http.schedulers.SchedulerProvider;
import com.obnotro.pure.model.response.UserListResponse;
import com.obnotro.pure.mvvm.base.PageResponse;

import io.reactivex.Observable;

/**
* @describe 关注/屏蔽请求
*/
public class RelationshipRepository implements RelationshipAPI {
    @Override
    public Observable<NoneResponse> follow(String id) {
        // follow and unFollow share one endpoint: follow sends 1 and unFollow sends 0 for the same
        // id.
        return HttpManager.createApiService().follow(id, 1)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.applySchedulers());
    }

    @Override
    public Observable<NoneResponse> unFollow(String id) {
        return HttpManager.createApiService().follow(id, 0)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.applySchedulers());
    }

    @Override
    public Observable<PageResponse<UserListResponse.SingleChatBean>> getFollowedList(final int page) {
        // page goes straight into the request; this class keeps no paging state, so the caller
        // tracks which page comes next.
        return HttpManager.createApiService().getFollowedList(page)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.applySchedulers());
    }

    @Override
    public Observable<NoneResponse> block(String actId, int actType) {
        // actId and actType are forwarded as given; actType is not checked here.
        return HttpManager.createApiService().block(actId, actType)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.applySchedulers());
    }


}
