package com.obnotro.pure.http.schedulers;

import com.obnotro.pure.http.exception.ApiException;
import com.obnotro.pure.http.exception.ExceptionHandle;
import com.obnotro.pure.http.model.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Function;

/**
 * Unwraps the envelope: a success code emits data, any other code fails with the server's code and
 * msg. Every failure, network ones included, reaches the subscriber as a ResponseThrowable.
 */
public class ResponseTransformer {

    public static <T> ObservableTransformer<BaseResponse<T>, T> handleResult() {
        return upstream -> upstream
                .flatMap(new ResponseFunction<T>())
                .onErrorResumeNext(new ErrorResumeFunction<T>());
    }

    private static class ResponseFunction<T> implements Function<BaseResponse<T>, ObservableSource<T>> {
        @Override
        public ObservableSource<T> apply(BaseResponse<T> response) {
            if (response.isSuccess()) {
                return Observable.just(response.getData());
            }
            return Observable.error(new ApiException(response.getCode(), response.getMsg()));
        }
    }

    private static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<T>> {
        @Override
        public ObservableSource<T> apply(Throwable throwable) {
            return Observable.error(ExceptionHandle.handleException(throwable));
        }
    }
}
