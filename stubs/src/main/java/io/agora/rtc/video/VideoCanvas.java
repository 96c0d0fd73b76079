/*
 * Stand-in for the Agora RTC SDK's video canvas (io.agora.rtc, not served by any registry here):
 * the view a user's video would be drawn into, its render mode and the user's uid.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public static final int RENDER_MODE_HIDDEN = 1;

    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}
