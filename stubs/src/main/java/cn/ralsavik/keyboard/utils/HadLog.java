// Stand-in for the app's fork of the emoticon keyboard (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.utils;

import android.util.Log;

public final class HadLog {
    private static final String TAG = "HadKeyboard";
    /** Set by PanelSwitchHelper.Builder.logTrack: state changes are logged only then. */
    static boolean sTrack;

    private HadLog() {
    }

    public static void setTrack(boolean track) {
        sTrack = track;
    }

    public static void d(String msg) {
        if (sTrack) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
