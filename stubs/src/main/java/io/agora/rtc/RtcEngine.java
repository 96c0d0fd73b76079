/*
 * Stand-in for the Agora RTC engine (io.agora.rtc, not served by any registry here; a camera and
 * microphone device and an outside media service, neither of which can be had here): the members
 * the app calls. It captures, sends and receives nothing and reaches no host. It keeps the channel
 * state and reports to the event handler, on its own event thread as the engine does:
 * - joining: join success, then the first local audio frame, and the first local video frame
 *   once video is on and a local view is set (also on startPreview);
 * - the peer: the other side of a call is played by the stand-in servers, so a remote user is
 *   taken to be in every channel joined. It joins PEER_JOIN_MS after the local join, as a peer
 *   reaches the channel over the network (so the call connects after what the screen loads on
 *   opening, as on a device), with the uid of a remote view already bound, else under
 *   STAND_IN_PEER_UID; a remote view bound later for another uid brings that user in.
 *   Each remote user's audio starts on joining, and its first video frame follows once video is
 *   on and a view is bound for it;
 * - leaving: every remote user goes offline (reason 0, quit).
 * Settings for capture, encoding, playback, routing, proxy, logging and probing shape media that
 * does not exist here, so they change nothing that is reported.
 */
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RtcEngine {
    public static final int STAND_IN_PEER_UID = 10000;
    private static final int USER_OFFLINE_QUIT = 0;
    private static final int REMOTE_AUDIO_STATE_STARTING = 1;
    private static final long PEER_JOIN_MS = 1000;

    private final IRtcEngineEventHandler mHandler;
    private final ScheduledExecutorService mEvents = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "RtcEngineEvents");
        thread.setDaemon(true);
        return thread;
    });

    private boolean mVideoEnabled;
    private boolean mLocalVideoEnabled = true;
    private boolean mLocalAudioEnabled = true;
    private boolean mHasLocalView;
    private boolean mPreviewing;
    private boolean mLocalFrameReported;
    private int mFrameWidth = 640;
    private int mFrameHeight = 480;

    /** Null while not in a channel. */
    private String mChannel;
    private int mLocalUid;
    private long mJoinedAt;
    private final Set<Integer> mRemoteUsers = new LinkedHashSet<>();
    private final Set<Integer> mRemoteViews = new LinkedHashSet<>();
    private final Set<Integer> mRemoteFramesReported = new HashSet<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        return new RtcEngine(handler);
    }

    public static String getSdkVersion() {
        return "stand-in";
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public synchronized void joinChannel(String token, String channelName, String optionalInfo, int uid) {
        if (mChannel != null) {
            return;
        }
        mChannel = channelName;
        mLocalUid = uid;
        mJoinedAt = System.currentTimeMillis();
        post(() -> mHandler.onJoinChannelSuccess(channelName, uid, 0));
        if (mLocalAudioEnabled) {
            final int elapsed = elapsed();
            post(() -> mHandler.onFirstLocalAudioFrame(elapsed));
        }
        reportLocalFrame();
        int peer = STAND_IN_PEER_UID == uid ? STAND_IN_PEER_UID + 1 : STAND_IN_PEER_UID;
        for (int viewUid : mRemoteViews) {
            if (viewUid != uid) {
                peer = viewUid;
                break;
            }
        }
        final int joining = peer;
        final long joinedAt = mJoinedAt;
        mEvents.schedule(() -> {
            synchronized (this) {
                if (mChannel != null && mJoinedAt == joinedAt && !mRemoteUsers.contains(joining)) {
                    remoteJoined(joining);
                }
            }
        }, PEER_JOIN_MS, TimeUnit.MILLISECONDS);
    }

    public synchronized void leaveChannel() {
        if (mChannel == null) {
            return;
        }
        for (int uid : mRemoteUsers) {
            post(() -> mHandler.onUserOffline(uid, USER_OFFLINE_QUIT));
        }
        mRemoteUsers.clear();
        mRemoteViews.clear();
        mRemoteFramesReported.clear();
        mLocalFrameReported = false;
        mChannel = null;
    }

    public synchronized void enableVideo() {
        mVideoEnabled = true;
        reportLocalFrame();
        for (int uid : mRemoteUsers) {
            reportRemoteFrame(uid);
        }
    }

    public synchronized void enableLocalVideo(boolean enabled) {
        mLocalVideoEnabled = enabled;
        reportLocalFrame();
    }

    public synchronized void enableLocalAudio(boolean enabled) {
        mLocalAudioEnabled = enabled;
    }

    public synchronized void setupLocalVideo(VideoCanvas canvas) {
        mHasLocalView = canvas != null && canvas.view != null;
        reportLocalFrame();
    }

    public synchronized void setLocalVideoRenderer(IVideoSink sink) {
        mHasLocalView = sink != null;
        reportLocalFrame();
    }

    public synchronized void startPreview() {
        mPreviewing = true;
        reportLocalFrame();
    }

    public synchronized void stopPreview() {
        mPreviewing = false;
    }

    public synchronized void setupRemoteVideo(VideoCanvas canvas) {
        bindRemoteView(canvas.uid, canvas.view != null);
    }

    public synchronized void setRemoteVideoRenderer(int uid, IVideoSink sink) {
        bindRemoteView(uid, sink != null);
    }

    public synchronized void setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        int longSide = Math.max(config.dimensions.width, config.dimensions.height);
        int shortSide = Math.min(config.dimensions.width, config.dimensions.height);
        boolean portrait = config.orientationMode == VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT;
        mFrameWidth = portrait ? shortSide : config.dimensions.width;
        mFrameHeight = portrait ? longSide : config.dimensions.height;
    }

    public void switchCamera() {
    }

    public void muteLocalAudioStream(boolean muted) {
    }

    public void muteLocalVideoStream(boolean muted) {
    }

    public void muteRemoteAudioStream(int uid, boolean muted) {
    }

    public void muteRemoteVideoStream(int uid, boolean muted) {
    }

    public void adjustPlaybackSignalVolume(int volume) {
    }

    public void setEnableSpeakerphone(boolean enabled) {
    }

    public void setVideoSource(IVideoSource source) {
    }

    public void setChannelProfile(int profile) {
    }

    public void setClientRole(int role) {
    }

    public void setLogFile(String filePath) {
    }

    public void enableFaceDetection(boolean enabled) {
    }

    public void setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
    }

    public void setCloudProxy(int proxyType) {
    }

    public void startLastmileProbeTest(LastmileProbeConfig config) {
    }

    public void stopLastmileProbeTest() {
    }

    private void bindRemoteView(int uid, boolean bound) {
        if (!bound) {
            mRemoteViews.remove(uid);
            return;
        }
        mRemoteViews.add(uid);
        if (mChannel != null && uid != mLocalUid && !mRemoteUsers.contains(uid)) {
            remoteJoined(uid);
        } else {
            reportRemoteFrame(uid);
        }
    }

    private void remoteJoined(int uid) {
        mRemoteUsers.add(uid);
        final int elapsed = elapsed();
        post(() -> mHandler.onUserJoined(uid, elapsed));
        post(() -> mHandler.onRemoteAudioStateChanged(uid, REMOTE_AUDIO_STATE_STARTING, 0, elapsed));
        reportRemoteFrame(uid);
    }

    private void reportLocalFrame() {
        if (mLocalFrameReported || !mVideoEnabled || !mLocalVideoEnabled || !mHasLocalView
                || (mChannel == null && !mPreviewing)) {
            return;
        }
        mLocalFrameReported = true;
        final int width = mFrameWidth;
        final int height = mFrameHeight;
        final int elapsed = elapsed();
        post(() -> mHandler.onFirstLocalVideoFrame(width, height, elapsed));
    }

    private void reportRemoteFrame(int uid) {
        if (!mVideoEnabled || !mRemoteUsers.contains(uid) || !mRemoteViews.contains(uid)
                || !mRemoteFramesReported.add(uid)) {
            return;
        }
        final int width = mFrameWidth;
        final int height = mFrameHeight;
        final int elapsed = elapsed();
        post(() -> mHandler.onFirstRemoteVideoFrame(uid, width, height, elapsed));
    }

    private int elapsed() {
        return mChannel == null ? 0 : (int) (System.currentTimeMillis() - mJoinedAt);
    }

    private void post(Runnable report) {
        mEvents.execute(report);
    }
}
