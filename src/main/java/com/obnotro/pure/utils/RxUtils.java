package com.obnotro.pure.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Timers whose values arrive on the main thread.
 */
public class RxUtils {

    /** Emits 0 once after millis milliseconds. */
    public static Observable<Long> delay(long millis) {
        return Observable.timer(millis, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread());
    }

    /** Emits 0, 1, 2... every periodSeconds, the first after initialDelaySeconds. */
    public static Observable<Long> interval(long initialDelaySeconds, long periodSeconds) {
        return Observable.interval(initialDelaySeconds, periodSeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Counts down from count to 0, one step per period: (1, 30, SECONDS) emits 30 at once and 0
     * after 30 seconds, then completes.
     */
    public static Observable<Long> countDown(long period, long count, TimeUnit unit) {
        return Observable.interval(0, period, unit).take(count + 1).map(i -> count - i)
                .observeOn(AndroidSchedulers.mainThread());
    }
}
