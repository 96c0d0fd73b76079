/*
 * Declares match calls as Observables: cancelling a match by its id, fetching a MatchHostResponse
 * and fetching the match user list.
 */
package com.obnotro.pure.http.net;

import com.obnotro.pure.http.model.NoneResponse;
import com.obnotro.pure.model.response.MatchHostResponse;
import com.obnotro.pure.model.response.UserListResponse;

import io.reactivex.Observable;

/**
 *
 * @description:Anchor end related interface
 */
public interface QuickMatchAPIAn {
    Observable<NoneResponse> cancelMatch(String matchId);

    Observable<MatchHostResponse> getMatchHost();

    /**
     * getMatchUserList
     */
    Observable<UserListResponse> getMatchUserList();


}
