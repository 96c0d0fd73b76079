/*
 * Stand-in for GSYVideoPlayer's GSYVideoManager (not served by any registry here): keeps the one
 * StandardGSYVideoPlayer that plays at a time and pauses, resumes or releases it for the screen.
 */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {
    private static StandardGSYVideoPlayer sCurrent;

    /** A player that starts playing becomes the current one; the one before it is released. */
    public static void setCurrent(StandardGSYVideoPlayer player) {
        if (sCurrent != null && sCurrent != player) sCurrent.release();
        sCurrent = player;
    }

    public static void clearCurrent(StandardGSYVideoPlayer player) {
        if (sCurrent == player) sCurrent = null;
    }

    public static void onPause() {
        if (sCurrent != null) sCurrent.onVideoPause();
    }

    public static void onResume() {
        if (sCurrent != null) sCurrent.onVideoResume();
    }

    public static void releaseAllVideos() {
        if (sCurrent != null) sCurrent.release();
    }
}
