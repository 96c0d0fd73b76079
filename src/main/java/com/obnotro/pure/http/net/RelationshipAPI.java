package com.obnotro.pure.http.net;

import com.obnotro.pure.http.model.NoneResponse;
import com.obnotro.pure.model.response.UserListResponse;
import com.obnotro.pure.mvvm.base.PageResponse;

import io.reactivex.Observable;

/**
* @describe 关注/屏蔽 interface
*/
public interface RelationshipAPI {


    /**
     * The implementation sends the follow flag as 1.
     */
    Observable<NoneResponse> follow(String id);

    /**
     * Uses the same call as follow, with the flag set to 0.
     */
    Observable<NoneResponse> unFollow(String id);


    /**
     * @param page 后台分页页码
     */
    Observable<PageResponse<UserListResponse.SingleChatBean>> getFollowedList(int page);

    /**
     * @param actId  aid
     * @param actType action type
     *
     */
    Observable<NoneResponse> block(String actId, int actType);
}
