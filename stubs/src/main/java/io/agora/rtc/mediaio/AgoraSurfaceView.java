/*
 * Stand-in for the Agora RTC SDK's renderer view (io.agora.rtc, not served by any registry here):
 * a plain SurfaceView that the engine stand-in takes as a local view; nothing is drawn into it.
 */
package io.agora.rtc.mediaio;

import android.content.Context;
import android.view.SurfaceView;

public class AgoraSurfaceView extends SurfaceView implements IVideoSink {
    public AgoraSurfaceView(Context context) {
        super(context);
    }
}
