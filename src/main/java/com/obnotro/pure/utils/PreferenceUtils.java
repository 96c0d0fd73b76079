/*
 * Reads and clears string settings in one app-wide SharedPreferences file, always through the App
 * instance rather than a caller's context.
 */
package com.obnotro.pure.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnotro.pure.core.App;

/**
 * prefs
 */
public class PreferenceUtils {
    /**
     * Evaluated once at class load, so App.getInstance() must already return the application by
     * the first use of this class.
     */
    public static String sSharedPreferencesKey = App.getInstance().getPackageName()
            + ".prefs";
    private static String TAG = PreferenceUtils.class.getName();

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(sSharedPreferencesKey, Context.MODE_MULTI_PROCESS);
    }

    public static void clear() {
        // commit writes synchronously on the calling thread.
        getSharedPreferences(App.getInstance()).edit().clear().commit();
    }

    public static String getPrefString(String key, final String defaultValue) {
        SharedPreferences settings = getSharedPreferences(App.getInstance());
        String value = defaultValue;
        try {
            // A stored value of another type throws ClassCastException here, which is swallowed so
            // the default is returned.
            value = settings.getString(key, defaultValue);
        } catch (Exception ignored) {
        }
        return value;
    }
}
