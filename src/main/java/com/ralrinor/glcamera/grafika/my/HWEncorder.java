/*
 * Records H.264 video, drawn onto an encoder input Surface, and AAC audio, given as raw PCM byte
 * arrays, into one MP4 file. init creates and starts both encoders and the muxer. Callers then
 * call recordImage after drawing frames and recordSample for each PCM chunk; each call drains that
 * encoder's encoded output into the muxer. The muxer starts only after both encoders have reported
 * their output format, and until then a thread holding encoded data waits on this object's
 * monitor. stop releases the encoders and then the muxer.
 */
package com.ralrinor.glcamera.grafika.my;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class HWEncorder {
    private static final String TAG = "abcde";

    private Surface mInputSurface;
    private MediaCodec mVideoEncoder;
    private MediaCodec mAudioEncoder;
    private MediaMuxer mMuxer;
    private boolean mIsInitialized = false;
    private MediaCodec.BufferInfo mVBufferInfo;
    private MediaCodec.BufferInfo mABufferInfo;
    private int mVTrackIndex;
    private int mATrackIndex;
    private volatile boolean mMuxerStarted;
    private long mVStartTime;
    private long mVLastPts;
    private long mALastPts;
    private long mAStartTime;

    private static final long DEFAULT_TIMEOUT = 10000;
    private static final int DEFAULT_BITRATE_AUDIO = 128000;
    private static final int DEFAULT_FRAME_RATE = 30;
    private static final int DEFAULT_IFRAME_INTERVAL = 5;

    public HWEncorder() {
    }

    /**
     * Returns the first encoder in the platform codec list that supports the MIME type (compared
     * ignoring case), or null if there is none. init uses it only to check that both encoders
     * exist; createEncoderByType then picks its own codec.
     */
    private static MediaCodecInfo getCodecInfo(String mimeType) {
        int count = MediaCodecList.getCodecCount();
        for (int i = 0; i < count; i++) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (!codecInfo.isEncoder()) {
                continue;
            }
            String[] typeArray = codecInfo.getSupportedTypes();
            for (String type : typeArray) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    public void init(int w, int h,int colorFormat,int bitrate,
                     int sampleRate,int numChannel,String output)
            throws Exception {

        MediaCodecInfo videoCodecInfo = getCodecInfo("video/avc");
        MediaCodecInfo audioCodecInfo = getCodecInfo("audio/mp4a-latm");
        if (videoCodecInfo == null || audioCodecInfo == null) {
            throw new Exception("cannot find suitable codec");
        }

        // init for video
        MediaFormat formatVideo = MediaFormat.createVideoFormat("video/avc", w, h);
        formatVideo.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        formatVideo.setInteger(MediaFormat.KEY_FRAME_RATE, DEFAULT_FRAME_RATE);
        formatVideo.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, DEFAULT_IFRAME_INTERVAL);
        formatVideo.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        mVideoEncoder = MediaCodec.createEncoderByType("video/avc");
        mVideoEncoder.configure(formatVideo, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // createInputSurface must be called after configure and before start. Video input then
        // arrives only through this surface, never through input buffers.
        mInputSurface = mVideoEncoder.createInputSurface();
        mVideoEncoder.start();

        // init for audio
        MediaFormat formatAudio = MediaFormat.createAudioFormat(
                "audio/mp4a-latm", sampleRate, numChannel);
        formatAudio.setInteger(MediaFormat.KEY_AAC_PROFILE,
                MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        formatAudio.setInteger(MediaFormat.KEY_BIT_RATE, DEFAULT_BITRATE_AUDIO);
        mAudioEncoder = MediaCodec.createEncoderByType("audio/mp4a-latm");
        mAudioEncoder.configure(formatAudio, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mAudioEncoder.start();

        // init for muxer
        File f = new File(output);
        // An existing output file is deleted first. A failed delete is only logged, and the
        // MediaMuxer constructor below then opens the same path.
        if (f.exists()) {
            if (!f.delete()) {
                Log.w(TAG, "delete file failed");
            }
        }
        mMuxer = new MediaMuxer(output, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mMuxerStarted = false;
        // -1 marks a track that has not been added yet. addTrackIndex starts the muxer only once
        // neither index is -1.
        mVTrackIndex = -1;
        mATrackIndex = -1;
        mVStartTime = -1;
        mAStartTime = -1;
        mVLastPts = -1;
        mALastPts = -1;

        mVBufferInfo = new MediaCodec.BufferInfo();
        mABufferInfo = new MediaCodec.BufferInfo();

        mIsInitialized = true;

        Log.i(TAG, "Recorder initialized");
    }

    public Surface getInputSurface() {
        return mInputSurface;
    }

    /**
     * Video input comes through the surface, so no input buffer is queued here; this only writes
     * out whatever encoded frames are ready.
     */
    public void recordImage() throws Exception {
        drainEncoder(mVideoEncoder, mVBufferInfo);
    }

    public void recordSample(byte[] pcmData) throws Exception {
        // Each PCM chunk is stamped with the current time in microseconds from getPTSUs.
        doRecord(mAudioEncoder, mABufferInfo, pcmData, getPTSUs());
    }

    private long prevOutputPTSUs = 0;
    /**
     * get next encoding presentationTimeUs
     */
    protected long getPTSUs() {
        // System.nanoTime divided by 1000 gives microseconds, the unit MediaCodec expects for
        // presentation times.
        long result = System.nanoTime() / 1000L;
        // presentationTimeUs should be monotonic
        // otherwise muxer fail to write
        if (result < prevOutputPTSUs)
            result = (prevOutputPTSUs - result) + result;
        prevOutputPTSUs = result;
        return result;
    }

    private void doRecord(MediaCodec encoder, MediaCodec.BufferInfo bufferInfo,
                          byte[] data, long pts) throws Exception {
        if (!mIsInitialized || encoder == null) {
            Log.e(TAG, "Recorder must be initialized!");
            return;
        }

        // Waits up to DEFAULT_TIMEOUT microseconds (10 ms) for a free input buffer. If none is
        // free, this chunk is not queued, but draining still runs.
        int inputBufferIndex = encoder.dequeueInputBuffer(DEFAULT_TIMEOUT);
        if (inputBufferIndex >= 0) {
            ByteBuffer inputBuffer = encoder.getInputBuffers()[inputBufferIndex];
            inputBuffer.clear();
            // The whole array must fit in the input buffer, or put throws BufferOverflowException.
            // Flags are 0, so end of stream is never signalled.
            inputBuffer.put(data);
            encoder.queueInputBuffer(inputBufferIndex, 0, data.length, pts, 0);
        }
        drainEncoder(encoder, bufferInfo);
    }

    private void drainEncoder(MediaCodec encoder, MediaCodec.BufferInfo bufferInfo) throws Exception {
        if (encoder == null) {
            return;
        }
        // The track index is read from the field here. It is replaced when this encoder reports
        // its output format during the loop below.
        int trackIndex = encoder == mVideoEncoder ? mVTrackIndex : mATrackIndex;

        ByteBuffer[] encoderOutputBuffers = encoder.getOutputBuffers();
        for (;;) {
            // The loop runs until no output arrives within DEFAULT_TIMEOUT, so each call writes
            // every buffer that is ready and then returns.
            int outputBufferIndex = encoder.dequeueOutputBuffer(bufferInfo, DEFAULT_TIMEOUT);
            if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = encoder.getOutputBuffers();
                continue;
            } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The first format change registers this encoder's track with the muxer. This
                // happens before any data buffer of that encoder reaches the muxer.
                trackIndex = addTrackIndex(encoder);
                continue;
            } else if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return;
            } else if (outputBufferIndex < 0) {
                Log.w(TAG, "drainEncoder unexpected result: " + outputBufferIndex);
                continue;
            }
            // codec config buffers are not written to the muxer
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                encoder.releaseOutputBuffer(outputBufferIndex, false);
                continue;
            }
            // Buffers with zero size are not written, but they are still released at the bottom of
            // the loop.
            if (bufferInfo.size != 0) {
                ByteBuffer encoderOutputBuffer = encoderOutputBuffers[outputBufferIndex];
                if (encoderOutputBuffer == null) {
                    throw new RuntimeException("drainEncoder get outputBuffer " +
                            outputBufferIndex + " was null");
                }
                // wait until both tracks are added and the muxer is started
                synchronized (this) {
                    if (!mMuxerStarted) {
                        // The thread that adds the first track blocks here until the other
                        // encoder's format change starts the muxer and calls notifyAll in
                        // addTrackIndex.
                        wait();
                    }
                }
                // Position and limit narrow the buffer to the valid bytes given by bufferInfo,
                // because writeSampleData writes from position to limit.
                encoderOutputBuffer.position(bufferInfo.offset);
                encoderOutputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                mMuxer.writeSampleData(trackIndex, encoderOutputBuffer, bufferInfo);
            }

            encoder.releaseOutputBuffer(outputBufferIndex, false);
        }
    }

    // guarantee video and audio are added before start muxer
    private int addTrackIndex(MediaCodec encoder) {
        // Synchronizing on this makes the both-tracks check, muxer start and notifyAll happen
        // together, and on the same monitor that drainEncoder waits on.
        synchronized (this) {
            int mediaType = 0;
            MediaFormat format = encoder.getOutputFormat();
            int trackIndex = 0;
            mediaType = HWCodec.getMediaType(format);
            // 1 is the video media type
            if (mediaType == 1) {
                trackIndex = mMuxer.addTrack(format);
                mVTrackIndex = trackIndex;
            } else {
                trackIndex = mMuxer.addTrack(format);
                mATrackIndex = trackIndex;
            }

            if (mVTrackIndex != -1 && mATrackIndex != -1) {
                mMuxer.start();
                mMuxerStarted = true;
                notifyAll();
                Log.i(TAG, "MediaMuxer has added all track, notifyAll");
            }
            return trackIndex;
        }
    }

    public void stop() {
        // Exceptions from release are logged and swallowed. mIsInitialized is cleared only if
        // release completes, so doRecord keeps treating the recorder as initialized after a failed
        // release.
        try {
            release();
            mIsInitialized = false;
        } catch (Exception e) {
            Log.e("aaaaa", "stop exception occur: " + e.getLocalizedMessage());
        }
    }

    private void release() throws Exception {
        // The encoders are stopped and released before the muxer. Each field is nulled, so
        // drainEncoder and doRecord return early afterwards.
        if (mVideoEncoder != null) {
            mVideoEncoder.stop();
            mVideoEncoder.release();
            mVideoEncoder = null;
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.stop();
            mAudioEncoder.release();
            mAudioEncoder = null;
        }
        if (mMuxer != null) {
            try {
                // Only a started muxer is stopped, because MediaMuxer.stop throws
                // IllegalStateException otherwise. The finally block releases the muxer even if
                // stop throws.
                if (mMuxerStarted) {
                    mMuxer.stop();
                }
            } finally {
                mMuxerStarted = false;
                mMuxer.release();
                mMuxer = null;
            }
        }
    }
}
