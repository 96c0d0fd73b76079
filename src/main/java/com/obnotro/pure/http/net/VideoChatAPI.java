/*
 * Declares the video chat calls as Observables: recommended hosts for an id, starting a call and
 * reporting an invalid call.
 */
package com.obnotro.pure.http.net;

import com.obnotro.pure.http.model.NoneResponse;
import com.obnotro.pure.model.VideoChatMsg;
import com.obnotro.pure.model.response.UserListResponse;

import io.reactivex.Observable;

/**
 *
 * @description: video chat interface
 */
public interface VideoChatAPI {
    //Get recommended broadcast list
    Observable<UserListResponse> getRecommendHost(String aId);


    /**
     * actorRemoteCallType and whereFrom are plain ints; the interface sets no range for them.
     */
    Observable<VideoChatMsg> requestVideoStart(String actorId, int actorRemoteCallType,String cid,int whereFrom);


    Observable<NoneResponse> reportInvalidCall();

}
