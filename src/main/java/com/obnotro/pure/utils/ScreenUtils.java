/*
 * Converts dp and sp to whole pixels with the system density, rounding to the nearest pixel: at
 * density 2.75, 10 dp is 27.5 and becomes 28 px.
 */
package com.obnotro.pure.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Unit conversions against the system display metrics, so no Context is needed.
 */
public class ScreenUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int sp2px(float sp) {
        // scaledDensity includes the user's font scale, so sp text grows with the system font
        // setting while dp sizes do not.
        return Math.round(sp * metrics().scaledDensity);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }
}
