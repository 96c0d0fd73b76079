/*
 * Shows short or long toasts, from text or from a string resource, through the App instance, so
 * callers need no Context of their own. showDebugShort puts a build-type check in front of the
 * short text form.
 */
package com.obnotro.pure.utils;

import android.widget.Toast;

import com.obnotro.pure.BuildConfig;
import com.obnotro.pure.core.App;

/**
 * Toasts shown through the application context.
 */
public class ToastUtil {

    public static void showShortToast(String text) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(int resId) {
        Toast.makeText(App.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String text) {
        Toast.makeText(App.getInstance(), text, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(int resId) {
        Toast.makeText(App.getInstance(), resId, Toast.LENGTH_LONG).show();
    }

    /** Shown only in debug builds. */
    public static void showDebugShort(String text) {
        if (BuildConfig.DEBUG) {
            showShortToast(text);
        }
    }
}
