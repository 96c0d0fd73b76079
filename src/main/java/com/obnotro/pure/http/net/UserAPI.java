/*
 * Declares user calls as Observables: the user's own profile, another user's info by id, evaluate
 * and global configuration, unread messages, and text or audio translation. Both translation calls
 * answer with TranslateTextResponse.
 */
package com.obnotro.pure.http.net;

import com.obnotro.pure.model.MessageUnread;
import com.obnotro.pure.model.response.EvaluateConfigResponse;
import com.obnotro.pure.model.response.GlobalConfigResponse;
import com.obnotro.pure.model.response.PersonalInfoResponse;
import com.obnotro.pure.model.response.TranslateAudioBean;
import com.obnotro.pure.model.response.TranslateTextBean;
import com.obnotro.pure.model.response.TranslateTextResponse;
import com.obnotro.pure.model.response.UserInfoResponse;

import io.reactivex.Observable;

/**
 * @describe mine interface
 */
public interface UserAPI {


    /**
     *   the main user message entity API
     * fetchMyInfo
     */
    Observable<PersonalInfoResponse> fetchMyInfo();

    /**
     * actorId selects whose info comes back, unlike fetchMyInfo, which takes no id.
     */
    Observable<UserInfoResponse> fetchUserInfo(String actorId);


    /**
     * @return getEvaluateConfig
     * */
    Observable<EvaluateConfigResponse> getEvaluateConfig(String version);
    /**
     * get global config
     */
    Observable<GlobalConfigResponse> getConfig();
    /**
     * get unread
    */
    Observable<MessageUnread> getUnread();
    /**
     translateText
     */
    Observable<TranslateTextResponse> translateText(TranslateTextBean translateTextBean);
    /**
     translateAudio
     */
    Observable<TranslateTextResponse> translateAudio(TranslateAudioBean translateAudioBean);
}
