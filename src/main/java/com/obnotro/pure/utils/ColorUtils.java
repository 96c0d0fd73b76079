package com.obnotro.pure.utils;

public class ColorUtils {

    /**
     * Replaces the alpha byte of an ARGB color, e.g. 0xFF112233 with alpha 0x80 gives 0x80112233.
     */
    public static int setAlphaComponent(int color, int alpha) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }
}
