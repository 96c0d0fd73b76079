/*
 * Times each OkHttp call and logs its encoded path with the elapsed milliseconds, and the
 * exception when the call fails.
 */
package com.obnotro.pure.http.interceptor;

import com.linkzhang.xloglibrary.L;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Logs how long each call takes, and why it failed.
 */
public class HttpEventListener extends EventListener {
    /**
     * Builds a new listener for each call, so callStartNanos belongs to that call alone and
     * concurrent calls do not overwrite each other's start time.
     */
    public static final EventListener.Factory FACTORY = call -> new HttpEventListener();

    private long callStartNanos;

    @Override
    public void callStart(Call call) {
        callStartNanos = System.nanoTime();
    }

    @Override
    public void callEnd(Call call) {
        L.d("HTTP", call.request().url().encodedPath() + " done in " + elapsedMs() + "ms");
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        L.w("HTTP", call.request().url().encodedPath() + " failed after " + elapsedMs() + "ms", ioe);
    }

    private long elapsedMs() {
        // Integer division truncates, so 2,500,000 ns logs as 2 ms.
        return (System.nanoTime() - callStartNanos) / 1000000;
    }
}
