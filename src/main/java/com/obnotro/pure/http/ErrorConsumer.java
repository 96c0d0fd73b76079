/*
 * Turns any RxJava stream error into an onError call with a code and message, posts app-wide
 * EventBus events for two server codes, and reports the error to Firebase Crashlytics.
 */
package com.obnotro.pure.http;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.event.SessionErrorEvent;
import com.obnotro.pure.event.UpdateVersionEvent;
import com.obnotro.pure.http.exception.ResponseThrowable;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

public abstract class ErrorConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) throws Exception {
        if (throwable instanceof ResponseThrowable) {
            ResponseThrowable responseThrowable = (ResponseThrowable) throwable;
            // Code 1215 returns immediately: no onError call and no Crashlytics report.
            if (responseThrowable.getCode() == 1215) {// 该错误码不在此处理
                return;
            }
            // Codes 1004 and 1005 raise their events and then still reach onError below.
            if (responseThrowable.getCode() == 1004) {
                EventBus.getDefault().post(new SessionErrorEvent());
            } else if (responseThrowable.getCode() == 1005) {
                EventBus.getDefault().post(new UpdateVersionEvent());
            }
            onError(responseThrowable.getCode(), responseThrowable.getMessage());
        } else {
            // Any non-ResponseThrowable error, such as a network failure, gets code -1.
            onError(-1, throwable.getMessage());
            L.e(throwable);
        }
        // Reached for every error except code 1215.
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Implement this to react to failures; accept always calls it at most once.
     */
    public abstract void onError(int code, String msg);
}
