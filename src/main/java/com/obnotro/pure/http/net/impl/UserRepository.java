/*
 * Fetches user info, the own profile, evaluate and global configuration, unread messages and
 * translations from the HttpManager API service, obtained anew on each call. Each raw call passes
 * through ResponseTransformer.handleResult and then SchedulerProvider.applySchedulers. Two methods
 * add a step: fetchUserInfo retries the raw request, and fetchMyInfo hands each result to
 * PersonalInfoConsumer.
 */
package com.obnotro.pure.http.net.impl;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.obnotro.pure.http.HttpManager;
import com.obnotro.pure.http.PersonalInfoConsumer;
import com.obnotro.pure.http.RetryWhenHandler;
import com.obnotro.pure.http.net.UserAPI;
import com.obnotro.pure.http.schedulers.ResponseTransformer;
import com.obnotro.pure.http.schedulers.SchedulerProvider;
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
 * @describe<用户操作数据仓库>
 */
public class UserRepository implements UserAPI {


    private TransferObserver observer;

    @Override
    public Observable<UserInfoResponse> fetchUserInfo(String actorId) {
        // retryWhen sits before handleResult, so RetryWhenHandler, built with 4, resubscribes only
        // on errors from the raw request; an error raised inside handleResult reaches the caller
        // with no retry.
        return HttpManager.createApiService().getActorInfo(actorId)
                .retryWhen(new RetryWhenHandler(4))
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.applySchedulers());
    }

    @Override
    public Observable<PersonalInfoResponse> fetchMyInfo() {
        // doOnNext comes after applySchedulers, so PersonalInfoConsumer handles each response on
        // the thread that scheduling leaves in place and before the subscriber receives it; on an
        // error it is not called.
        return HttpManager.createApiService().getMyInfo()
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.applySchedulers())
                .doOnNext(new PersonalInfoConsumer());
    }


    // evaluate main page configuration
    @Override
    public Observable<EvaluateConfigResponse> getEvaluateConfig(String version) {
        // version is passed unchanged to the request; no default is applied here.
        return HttpManager.createApiService().getEvaluateConfig(version)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.applySchedulers());
    }

    @Override
    public Observable<GlobalConfigResponse> getConfig() {
        return HttpManager.createApiService().getConfig()
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.applySchedulers());
    }


    @Override
    public Observable<MessageUnread> getUnread() {
        return HttpManager.createApiService().getUnread()
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.applySchedulers());
    }

    @Override
    public Observable<TranslateTextResponse> translateText(TranslateTextBean translateTextBean) {
        return HttpManager.createApiService().translateText(translateTextBean)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.applySchedulers());
    }

    @Override
    public Observable<TranslateTextResponse> translateAudio(TranslateAudioBean translateAudioBean) {
        // translateAudio answers with the same TranslateTextResponse type as translateText; only
        // the request body differs.
        return HttpManager.createApiService().translateAudio(translateAudioBean)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.applySchedulers());
    }
}
