/*
 * Parses envelopes from JSON with Gson and passes them through ResponseTransformer.handleResult,
 * then checks the three outcomes with RxJava test observers: success, a server error code, and a
 * transport failure.
 */
package com.obnotro.pure.http.schedulers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnotro.pure.http.exception.ExceptionHandle;
import com.obnotro.pure.http.exception.ResponseThrowable;
import com.obnotro.pure.http.model.BaseResponse;
import com.obnotro.pure.model.LoginResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;

import io.reactivex.Observable;

/** The envelope {code, msg, data}: code 0 emits data, any other code or failure a ResponseThrowable. */
@RunWith(RobolectricTestRunner.class)
public class ResponseTransformerTest {

    /**
     * The TypeToken keeps the generic argument, so Gson fills data as a LoginResponse and not as a
     * map. Observable.just emits synchronously, so test() sees the whole result at once.
     */
    private static Observable<LoginResponse> answer(String json) {
        BaseResponse<LoginResponse> envelope =
                new Gson().fromJson(json, new TypeToken<BaseResponse<LoginResponse>>() {}.getType());
        return Observable.just(envelope).compose(ResponseTransformer.handleResult());
    }

    @Test
    public void successEmitsDataAndErrorsReachTheSubscriberWithTheirCode() {
        answer("{\"code\":0,\"msg\":\"\",\"data\":{\"uid\":\"u9\",\"session\":\"s9\"}}").test()
                .assertValue(login -> "u9".equals(login.uid) && "s9".equals(login.session))
                .assertComplete();

        // With no data field, data stays null; the envelope's code and msg become the error's code
        // and message.
        answer("{\"code\":1004,\"msg\":\"Session expired\"}").test()
                .assertNoValues()
                .assertError(e -> e instanceof ResponseThrowable
                        && ((ResponseThrowable) e).getCode() == 1004 && "Session expired".equals(e.getMessage()));

        // A failure that happens before any envelope arrives is also mapped: ConnectException
        // becomes a ResponseThrowable with NETWORK_ERROR, so subscribers see only one error type.
        Observable.<BaseResponse<LoginResponse>>error(new ConnectException("refused"))
                .compose(ResponseTransformer.handleResult()).test()
                .assertError(e -> e instanceof ResponseThrowable
                        && ((ResponseThrowable) e).getCode() == ExceptionHandle.NETWORK_ERROR);
    }
}
