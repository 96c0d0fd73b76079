/*
 * Stand-in for GSYVideoPlayer's GSYVideoType (not served by any registry here): the global show
 * type (SCREEN_TYPE_DEFAULT fits the whole picture, SCREEN_TYPE_FULL fills the view and crops) and
 * render type (TEXTURE is the only renderer here) that StandardGSYVideoPlayer reads.
 */
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_FULL = 4;
    public static final int TEXTURE = 0;

    private static int sShowType = SCREEN_TYPE_DEFAULT;
    private static int sRenderType = TEXTURE;

    public static int getShowType() {
        return sShowType;
    }

    public static void setShowType(int type) {
        sShowType = type;
    }

    public static int getRenderType() {
        return sRenderType;
    }

    public static void setRenderType(int type) {
        sRenderType = type;
    }
}
