/*
 * Turns the user's stored language choice into a Locale and applies it to a context's resources
 * and to the process-wide default Locale. Choice 0 follows the system, 1 to 3 map to fixed
 * languages, and any other value falls back to the system language. getCurrentLanguage and
 * changeLanguage resolve the language the same way; changeLanguage also writes it into the
 * configuration.
 */
package com.obnotro.pure.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.os.ConfigurationCompat;

import com.obnotro.pure.core.UserInfo;

import java.util.Locale;

public class AppLanguageUtil {

    private static Locale getLocale(int languageSelect) {
        switch (languageSelect) {
            case 1:
                return Locale.ENGLISH;
            case 2:

                return new Locale("ar");
            case 3:

                return new Locale("hi");
        }

        // Locale.ROOT has an empty language, which makes both callers fall back to the system
        // language, e.g. for a stored choice of 7.
        return Locale.ROOT;
    }

    /**
     * 获取当前语言
     */
    public static String getCurrentLanguage() {
        String language;
        int languageSelect = UserInfo.INSTANCE.getAppLanguageSelect();
        if (languageSelect == 0) {
            //选择跟随系统，取系统语言
            language = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
        } else {
            language = getLocale(languageSelect).getLanguage();
            if (TextUtils.isEmpty(language))
                language = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
        }
        return language;
    }

    /**
     * 切换当前应用的语言
     */
    public static void changeLanguage(Context context) {
        String language;
        int languageSelect = UserInfo.INSTANCE.getAppLanguageSelect();
        if (languageSelect == 0) {
            //选择跟随系统，取系统语言
            language = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
        } else {
            language = getLocale(languageSelect).getLanguage();
            if (TextUtils.isEmpty(language))
                language = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
        }
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        // 应用用户选择语言
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        // Updates the given context's resources in place; views inflated afterwards pick up the
        // new locale.
        resources.updateConfiguration(configuration, dm);
    }

    /**
     * 获取系统语言
     */
    public static String getSystemLanguage() {
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0).getLanguage();
    }
}
