/*
 * Stand-in for the xloglibrary logger (not served by any registry here): the members the app calls,
 * writing to android.util.Log under the tag "L" or the given tag. Console and file settings given
 * through config() decide whether a line is written to the console; no log file is kept.
 */
package com.linkzhang.xloglibrary;

import android.content.Context;
import android.util.Log;

public final class L {
    private static final String TAG = "L";
    private static boolean sConsole = true;
    private static int sConsoleFilter = com.tencent.mars.xlog.Log.LEVEL_VERBOSE;

    private L() {
    }

    public static Config config(Context context) {
        return new Config();
    }

    public static void v(Object msg) { log(com.tencent.mars.xlog.Log.LEVEL_VERBOSE, TAG, msg); }
    public static void v(String tag, Object... msgs) { log(com.tencent.mars.xlog.Log.LEVEL_VERBOSE, tag, msgs); }
    public static void d(Object msg) { log(com.tencent.mars.xlog.Log.LEVEL_DEBUG, TAG, msg); }
    public static void d(String tag, Object... msgs) { log(com.tencent.mars.xlog.Log.LEVEL_DEBUG, tag, msgs); }
    public static void i(Object msg) { log(com.tencent.mars.xlog.Log.LEVEL_INFO, TAG, msg); }
    public static void i(String tag, Object... msgs) { log(com.tencent.mars.xlog.Log.LEVEL_INFO, tag, msgs); }
    public static void w(Object msg) { log(com.tencent.mars.xlog.Log.LEVEL_WARNING, TAG, msg); }
    public static void w(String tag, Object... msgs) { log(com.tencent.mars.xlog.Log.LEVEL_WARNING, tag, msgs); }
    public static void e(Object msg) { log(com.tencent.mars.xlog.Log.LEVEL_ERROR, TAG, msg); }
    public static void e(String tag, Object... msgs) { log(com.tencent.mars.xlog.Log.LEVEL_ERROR, tag, msgs); }
    public static void json(String json) { log(com.tencent.mars.xlog.Log.LEVEL_DEBUG, TAG, json); }
    public static void json(String tag, String json) { log(com.tencent.mars.xlog.Log.LEVEL_DEBUG, tag, json); }

    public static void flush() {
    }

    private static void log(int level, String tag, Object... msgs) {
        if (!sConsole || level < sConsoleFilter) return;
        StringBuilder text = new StringBuilder();
        for (Object msg : msgs) {
            if (text.length() > 0) text.append(' ');
            text.append(msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg));
        }
        Log.println(level + 2, tag, text.toString());
    }

    /** The builder that {@link #config(Context)} returns. */
    public static final class Config {
        private boolean console = true;
        private int consoleFilter = com.tencent.mars.xlog.Log.LEVEL_VERBOSE;

        public Config setIsSecondWrap(boolean secondWrap) { return this; }
        public Config setsFilePrefix(String prefix) { return this; }
        public Config setFileFilter(int level) { return this; }
        public Config setConsoleFilter(int level) { consoleFilter = level; return this; }
        public Config setLog2FileSwitch(boolean on) { return this; }
        public Config setMaxFileSize(long size) { return this; }
        public Config setConsoleSwitch(boolean on) { console = on; return this; }

        public void build() {
            sConsole = console;
            sConsoleFilter = consoleFilter;
        }
    }
}
