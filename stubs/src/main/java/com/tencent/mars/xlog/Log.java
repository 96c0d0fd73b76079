/*
 * Stand-in for Mars xlog's Log (not served by any registry here): the level constants and
 * getSysInfo() that the app calls.
 */
package com.tencent.mars.xlog;

import android.os.Build;

public final class Log {
    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    private Log() {
    }

    public static String getSysInfo() {
        return "VERSION.RELEASE:[" + Build.VERSION.RELEASE + "] VERSION.SDK_INT:[" + Build.VERSION.SDK_INT
                + "] BRAND:[" + Build.BRAND + "] MODEL:[" + Build.MODEL + "]";
    }
}
