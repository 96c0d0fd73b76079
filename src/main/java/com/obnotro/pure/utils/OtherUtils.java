/*
 * Returns the part of a locale tag before the first '-', e.g. "zh-CN" gives "zh"; empty input
 * gives "".
 */
package com.obnotro.pure.utils;

import android.text.TextUtils;

public class OtherUtils {
    public static String getCountryCode(String currentLocale) {

        if (TextUtils.isEmpty(currentLocale)) return "";

        String strings[] = currentLocale.split("-");

        // split drops trailing empty strings, so an input such as "-" yields an empty array.
        if (strings.length <= 0) return "";

        return strings[0];
    }

}
