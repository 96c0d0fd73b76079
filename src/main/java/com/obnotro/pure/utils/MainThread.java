/*
 * Keeps one shared Handler bound to the main Looper; post() queues a runnable to run later on the
 * UI thread, whichever thread calls it.
 */
package com.obnotro.pure.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main (UI) thread.
 */
public class MainThread {
    private static final MainThread INSTANCE = new MainThread();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static MainThread getInstance() {
        return INSTANCE;
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
