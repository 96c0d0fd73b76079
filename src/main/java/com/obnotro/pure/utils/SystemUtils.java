package com.obnotro.pure.utils;

import android.text.TextUtils;
import android.view.View;

import com.obnotro.pure.core.AppInfo;

import java.util.Locale;
import java.util.UUID;

public class SystemUtils {

    /**
     * Called once at start-up: makes sure the device id exists before the first request.
     */
    public static void init() {
        getUUID();
    }

    /**
     * A random id made on first use and kept in AppInfo, so it stays the same across launches.
     */
    public static String getUUID() {
        String id = AppInfo.INSTANCE.getDeviceId();
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            AppInfo.INSTANCE.setDeviceId(id);
        }
        return id;
    }

    /** The app's language code, e.g. "en". */
    public static String getLanguage() {
        return AppLanguageUtil.getCurrentLanguage();
    }

    /** True when the current locale is written right to left (e.g. Arabic). */
    public static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
