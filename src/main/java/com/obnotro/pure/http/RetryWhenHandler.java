/*
 * Supplies the retry policy for retryWhen. Each upstream error becomes a one-second timer whose
 * emission resubscribes the source, until the count passes maxRetries; after that the error itself
 * ends the stream.
 */
package com.obnotro.pure.http;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: resubscribes after a failure, one second later, up to maxRetries times; the next
 * failure goes through.
 */
public class RetryWhenHandler implements Function<Observable<Throwable>, ObservableSource<?>> {
    private static final long RETRY_DELAY_MS = 1000;

    private final int maxRetries;

    public RetryWhenHandler(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        // The count is per apply call, so each subscription counts its own errors. With maxRetries
        // 2, errors one and two are retried and the third is emitted.
        AtomicInteger retries = new AtomicInteger();
        return errors.flatMap(throwable -> {
            if (retries.incrementAndGet() <= maxRetries) {
                return Observable.timer(RETRY_DELAY_MS, TimeUnit.MILLISECONDS);
            }
            return Observable.error(throwable);
        });
    }
}
