/*
 * Declares match start, cancel and user-list calls as Observables; start and cancel take no
 * arguments and return NoneResponse.
 */
package com.obnotro.pure.http.net;

import com.obnotro.pure.http.model.NoneResponse;
import com.obnotro.pure.model.response.UserListResponse;

import io.reactivex.Observable;

/**
 *
 * @description:Quick match interface
 */
public interface QuickMatchAPIAu {
    Observable<NoneResponse> cancelMatch();

    Observable<UserListResponse> getMatchUserList();

    Observable<NoneResponse> startMatch();
}
