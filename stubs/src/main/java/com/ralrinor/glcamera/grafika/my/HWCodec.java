/*
 * Stand-in for the glcamera fork's HWCodec (com.ralrinor.glcamera, not served by any registry here):
 * the media type of an encoder's output format, which HWEncorder uses to pick the muxer track.
 */
package com.ralrinor.glcamera.grafika.my;

import android.media.MediaFormat;

public class HWCodec {
    /** 1 for a video format, 2 for audio, 0 for anything else. */
    public static int getMediaType(MediaFormat format) {
        String mime = format.getString(MediaFormat.KEY_MIME);
        if (mime == null) return 0;
        return mime.startsWith("video/") ? 1 : mime.startsWith("audio/") ? 2 : 0;
    }
}
