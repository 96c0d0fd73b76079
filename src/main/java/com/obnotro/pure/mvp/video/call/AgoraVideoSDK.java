/*
 * Wraps one lazily created Agora RtcEngine behind the IVideoSDK calls, as a process-wide singleton
 * used by the video chat presenter. Joining a channel, starting and stopping the preview, and
 * destroy are moved onto a dedicated HandlerThread. Each of these methods checks the current
 * thread's name and, if it is not the worker, posts a message that calls the same method again
 * there. The other controls call the engine directly on the caller's thread. Engine callbacks land
 * in mRtcEventHandler, which logs them and reposts the relevant ones to the main thread for the
 * listener set through setVideoChatListener.
 */
package com.obnotro.pure.mvp.video.call;

import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.config.Constants;
import com.obnotro.pure.core.App;
import com.obnotro.pure.statistical.Count;
import com.obnotro.pure.utils.DateUtils;
import com.obnotro.pure.utils.MainThread;
import com.obnotro.pure.utils.SPUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.LastmileProbeConfig;
import io.agora.rtc.mediaio.AgoraSurfaceView;
import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 使用声网作为视频通讯的sdk
 */
public class AgoraVideoSDK implements IVideoSDK {
    private static final String TAG = "VideoChat";

    /**
     * The engine writes its log to this path (set in getRtcEngine), and getLog renames this file
     * and its numbered siblings in the same directory.
     */
    public static final String FILE_PATH =
            Environment.getExternalStorageDirectory() + File.separator +
                    "agora-rtc.log";

    /**
     * Starts at 0 and becomes 1 once onNetworkQuality turns on the cloud proxy. Because it is
     * static and never reset, it outlives the instance, and loginRoom reads it to choose which
     * statistics event to send.
     */
    private static int proxyOnOrOff = 0;

    /**
     * The worker thread's name, VIDEO_WORKER_THREAD, is what destroy, loginRoom, startPreview and
     * stopPreview compare against to decide whether to run now or post to mWorkerHandler.
     */
    private HandlerThread mWorkerThread;
    private Handler mWorkerHandler;
    private RtcEngine mRtcEngine;
    /**
     * Read only inside runnables posted to the main thread. It may be null, and every such
     * runnable checks for that before calling it.
     */
    private VideoChatPresenter.onVideoChatListener mListener;
    /**
     * The camera that setFrontCam believes is active. It starts as true, so a first
     * setFrontCam(true) does nothing.
     */
    private boolean isFrontCameraEnable = true;
    private String textStr = "未设置";

    /**
     * The single instance, created by getSDK and never cleared in this class.
     */
    private static AgoraVideoSDK mClient;
    private static final String VIDEO_WORKER_THREAD = "VideoWorkThread";
    private static final int ACTION_WORKER_THREAD_QUIT = 0x1010;
    /**
     * The join message carries the channel id as a one-element String array in obj and the uid in
     * arg1. The preview message carries an Object array of the SurfaceView and the boxed uid.
     */
    private static final int ACTION_WORKER_JOIN_CHANNEL = 0x2010;
    private static final int ACTION_WORKER_LEAVE_CHANNEL = 0x2011;
    private static final int ACTION_WORKER_START_PREVIEW = 0X2014;
    private static final int ACTION_WORKER_STOP_PREVIEW = 0X2015;
    private static final int ACTION_WORKER_THREAD_VIDEO_SOURCE = 0X2016;

    /**
     * Creates the instance on the first call and returns that same instance afterwards. Creating
     * it also starts the worker thread, but not the engine, which getRtcEngine builds on first
     * use.
     */
    public static AgoraVideoSDK getSDK() {
        if (mClient == null) {
            mClient = new AgoraVideoSDK();
        }
        return mClient;
    }

    /**
     * The thread is started before the handler is built because HandlerThread.getLooper returns
     * null for a thread that is not running, and a Handler needs a looper.
     */
    private AgoraVideoSDK() {
        mWorkerThread = new HandlerThread(VIDEO_WORKER_THREAD);
        mWorkerThread.start();
        mWorkerHandler = new Handler(mWorkerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each case calls the public method again. Since this now runs on the worker
                // thread, the name check inside that method passes and it does the work instead of
                // posting once more.
                switch (msg.what) {
                    case ACTION_WORKER_THREAD_QUIT:
                        destroy();
                        break;
                    case ACTION_WORKER_JOIN_CHANNEL:
                        String[] data = (String[]) msg.obj;
                        loginRoom(data[0], msg.arg1);
                        break;
                    case ACTION_WORKER_LEAVE_CHANNEL:
                        logoutRoom();
                        break;
                    case ACTION_WORKER_START_PREVIEW:
                        Object[] param = (Object[]) msg.obj;
                        // The length check guards the casts. The int cast unboxes the Integer that
                        // startPreview boxed into the array.
                        if (param != null && param.length > 1) {
                            startPreview((SurfaceView) param[0], (int) param[1]);
                        }
                        break;
                    case ACTION_WORKER_STOP_PREVIEW:
                        stopPreview();
                        break;
                    default:
                        break;

                }
            }
        };
    }

    /**
     * Renames agora-rtc.log and any of agora-rtc_0.log through agora-rtc_99.log in external
     * storage to names prefixed with their modification date from DateUtils.getFileDate. It
     * returns the new absolute paths, with the main log first. It returns null when the main log
     * is missing, even if numbered files exist. For example, if only agora-rtc.log and
     * agora-rtc_3.log exist, the list holds two paths.
     */
    public static ArrayList<String> getLog() {
        File srcFile = new File(AgoraVideoSDK.FILE_PATH);
        if (!srcFile.exists()) {
            return null;
        }
        String fileName = DateUtils.getFileDate(srcFile.lastModified()) + "_" + srcFile.getName();
        File destFile = new File(Environment.getExternalStorageDirectory() + File.separator + fileName);
        srcFile.renameTo(destFile);
        ArrayList<String> list = new ArrayList<>();
        list.add(destFile.getAbsolutePath());
        // Missing indices are skipped without ending the loop. Any Throwable stops the scan but
        // keeps the paths gathered so far.
        for (int i = 0; i < 100; i++) {
            try {
                File file = new File(Environment.getExternalStorageDirectory() + File.separator + "agora-rtc_" + i + ".log");
                if (file.exists()) {
                    fileName = DateUtils.getFileDate(file.lastModified()) + "_" + file.getName();
                    destFile = new File(Environment.getExternalStorageDirectory() + File.separator + fileName);
                    file.renameTo(destFile);
                    list.add(destFile.getAbsolutePath());
                }
            } catch (Throwable e) {
                e.printStackTrace();
                break;
            }
        }
        return list;
    }

    @Override
    public void setVideoChatListener(VideoChatPresenter.onVideoChatListener listener) {
        mListener = listener;
    }

    /**
     * Switches the camera without updating isFrontCameraEnable. setFrontCam decides only from that
     * field.
     */
    public void switchCamera() {
        getRtcEngine().switchCamera();
    }

    @Override
    final public void enableLocalAudio(boolean enable) {
        getRtcEngine().enableLocalAudio(enable);
    }

    @Override
    public void muteLocalAudioStream(boolean flag) {
        getRtcEngine().muteLocalAudioStream(flag);
    }

    @Override
    final public void enableLocalVideo(boolean enable) {
        //确定是否启用本地视频功能。
        getRtcEngine().enableLocalVideo(enable);
    }

    final public void muteLocalVideoStream(boolean enable) {
        getRtcEngine().muteLocalVideoStream(enable);
    }

    @Override
    public void enableCamera(boolean isCameraEnable) {
        // The flag is inverted into the mute flag, so enableCamera(false) mutes the local video
        // stream.
        getRtcEngine().muteLocalVideoStream(!isCameraEnable);
    }

    @Override
    public void enableVideo() {
        getRtcEngine().enableVideo();
    }

    @Override
    public void enableSpeaker(boolean isVoiceEnable) {
        // The speaker switch sets remote playback volume to either 100 or 0, with no level in
        // between.
        getRtcEngine().adjustPlaybackSignalVolume(isVoiceEnable ? 100 : 0);
    }

    @Override
    public void setFrontCam(boolean isFrontCameraEnable) {
        // Switches only when the requested camera differs from the tracked one, because
        // switchCamera flips between cameras rather than selecting one.
        if (this.isFrontCameraEnable == isFrontCameraEnable) {
            return;
        }
        getRtcEngine().switchCamera();
        this.isFrontCameraEnable = isFrontCameraEnable;
    }

    @Override
    public void setBuiltInSpeakerOn(boolean isSpeakerEnable) {
        getRtcEngine().setEnableSpeakerphone(isSpeakerEnable);
    }

    final public void muteRemoteVideoStream(int uid, boolean enable) {
        getRtcEngine().muteRemoteVideoStream(uid, enable);
    }

    final public void muteRemoteAudioStream(int uid, boolean enable) {
        getRtcEngine().muteRemoteAudioStream(uid, enable);
    }

    public void setLocalVideoRenderer(AgoraSurfaceView agoraSurfaceView) {
        getRtcEngine().setLocalVideoRenderer(agoraSurfaceView);
    }

    public void setupRemoteVideo(final VideoCanvas videoCanvas) {
        L.i(TAG, "setupRemoteVideo");
        getRtcEngine().setupRemoteVideo(videoCanvas);
    }

    public void setLocalVideoSource(IVideoSource fuTextureCamera) {
        getRtcEngine().setVideoSource(fuTextureCamera);
    }

    /**
     * Off the worker thread, it posts a quit message. On the worker, it drops every pending
     * message, including queued joins and previews, then quits the looper. It does not touch
     * mRtcEngine or mClient.
     */
    final public void destroy() {
        if (!TextUtils.equals(Thread.currentThread().getName(), VIDEO_WORKER_THREAD)) {
            mWorkerHandler.sendEmptyMessage(ACTION_WORKER_THREAD_QUIT);
            return;
        }
        mWorkerHandler.removeCallbacksAndMessages(null);
        mWorkerThread.quit();
    }


    @Override
    final public void loginRoom(final String channelId, final int uid) {
        if (!TextUtils.equals(Thread.currentThread().getName(), VIDEO_WORKER_THREAD)) {
            Message msg = Message.obtain();
            msg.what = ACTION_WORKER_JOIN_CHANNEL;
            msg.obj = new String[]{channelId};
            msg.arg1 = uid;
            mWorkerHandler.sendMessage(msg);
            return;
        }
        L.i(TAG, "loginRoom channel=" + channelId);
        getRtcEngine().joinChannel(null, channelId, "OpenLive", uid);
        // The event reflects the proxy state at join time. A proxy turned on later in the call is
        // counted only on the next join.
        if (proxyOnOrOff == 0) {
            Count.getInstance().onEvent("agora_proxy_off");
        } else {
            Count.getInstance().onEvent("agora_proxy_on");
        }
    }

    @Override
    final public void logoutRoom() {
        L.i(TAG, "logoutRoom");
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }
    }

    /**
     * Binds the view in hidden render mode for the given uid, then starts the preview. The canvas
     * must be set before startPreview so the preview has somewhere to draw.
     */
    final public void startPreview(SurfaceView view, int uid) {
        if (!TextUtils.equals(Thread.currentThread().getName(), VIDEO_WORKER_THREAD)) {
            Message msg = Message.obtain();
            msg.what = ACTION_WORKER_START_PREVIEW;
            // The uid is autoboxed into an Integer here and unboxed by the cast in handleMessage.
            msg.obj = new Object[]{view, uid};
            mWorkerHandler.sendMessage(msg);
            return;
        }
        L.i(TAG, "startPreview");
        getRtcEngine().setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
        getRtcEngine().startPreview();
    }

    /**
     * Like startPreview, off the worker thread it only posts a message, so the preview stops after
     * any earlier queued worker messages have run.
     */
    final public void stopPreview() {
        if (!TextUtils.equals(Thread.currentThread().getName(), VIDEO_WORKER_THREAD)) {
            mWorkerHandler.sendEmptyMessage(ACTION_WORKER_STOP_PREVIEW);
            return;
        }
        L.i(TAG, "stopPreview");
        getRtcEngine().stopPreview();

    }

    public void setRemoteVideoRender(int uid, IVideoSink view) {
        getRtcEngine().setRemoteVideoRenderer(uid, view);
    }

    public void setupLocalVideo(VideoCanvas videoCanvas) {
        L.i(TAG, "setupLocalVideo");
        getRtcEngine().setupLocalVideo(videoCanvas);
    }

    /**
     * Callbacks run on the engine's own thread. Values are captured as final parameters and posted
     * through MainThread so listener code runs on the main thread. Callbacks that only log do not
     * reach the listener.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(final String channel, final int uid, final int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            L.i(TAG, String.format(Locale.ENGLISH, "onJoinChannelSuccess uid=%d, channel=%s, cost=%dms", uid, channel, elapsed));
            MainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onLoginSuccess(uid);
                    }
                }
            });

        }

        @Override
        public void onUserJoined(final int uid, final int elapsed) {
            super.onUserJoined(uid, elapsed);
            L.i(TAG, String.format(Locale.ENGLISH, "onUserJoined uid=%d, cost=%dms", uid, elapsed));
            MainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onUserJoined(uid);
                    }
                }
            });


        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            super.onUserOffline(uid, reason);
            L.i(TAG, String.format(Locale.ENGLISH, "onUserOffline uid=%d,reason=%d", uid, reason));
            MainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (uid != 666 && mListener != null) {
                        //除了666这个假想用户
                        mListener.onUserOffline(uid, reason);
                    }
                }
            });

        }

        @Override
        public void onFirstRemoteVideoFrame(final int uid, int width, int height, final int elapsed) {
            super.onFirstRemoteVideoFrame(uid, width, height, elapsed);
            L.i(TAG, String.format(Locale.ENGLISH, "onFirstRemoteVideoFrame uid=%d,cost=%dms", uid, elapsed));
            MainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        // The first remote video frame becomes play state 0 with an empty message
                        // for that uid. This is the same update onRemoteAudioStateChanged sends.
                        mListener.onPlayStateUpdate(0, "", uid);
                    }
                }
            });
        }

        @Override
        public void onRemoteVideoStateChanged(final int uid, int state, int reason, final int elapsed) {
            super.onRemoteVideoStateChanged(uid, state, reason, elapsed);
            L.i(TAG, String.format(Locale.ENGLISH, "onRemoteVideoStateChanged uid=%d,state=%d reason=%d", uid, state, reason));
        }

        @Override
        public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
            super.onRtmpStreamingStateChanged(url, state, errCode);
            L.i(TAG, "onRtmpStreamingStateChanged url=" + url + ", state=" + state + ", errCode=" + errCode);
        }

        @Override
        public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
            super.onFirstLocalVideoFrame(width, height, elapsed);
            L.i(TAG, "onFirstLocalVideoFrame");
            MainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        // The first local video frame and the first local audio frame both send
                        // publish state 0, so the listener may see this update twice.
                        mListener.onPublishStateUpdate(0, "");
                    }
                }
            });
        }

        @Override
        public void onRemoteAudioStateChanged(final int uid, int state, int reason, int elapsed) {
            super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
            L.i(TAG, String.format(Locale.ENGLISH, "onRemoteAudioStateChanged uid=%d,state=%d reason=%d", uid, state, reason));
            // Only remote audio state 1 is forwarded. Because the same play-state update also
            // follows the first remote video frame, the listener can receive it more than once per
            // uid.
            if (state == 1) {
                MainThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onPlayStateUpdate(0, "", uid);
                        }
                    }
                });
            }
        }

        @Override
        public void onFirstRemoteAudioDecoded(int uid, int elapsed) {
            super.onFirstRemoteAudioDecoded(uid, elapsed);
            L.i(TAG, "onFirstRemoteAudioDecoded");
        }

        @Override
        public void onFirstLocalAudioFrame(int elapsed) {
            super.onFirstLocalAudioFrame(elapsed);
            L.i(TAG, "onFirstLocalAudioFrame");
            MainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onPublishStateUpdate(0, "");
                    }
                }
            });
        }

        @Override
        public void onNetworkTypeChanged(int type) {
            super.onNetworkTypeChanged(type);
            L.i(TAG, "onNetworkTypeChanged type=" + type);
        }

        @Override
        public void onConnectionStateChanged(final int state, int reason) {
            super.onConnectionStateChanged(state, reason);
            L.i(TAG, "onConnectionStateChanged state=" + state + ", reason=" + reason);
            MainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        // Every connection state change goes through onDisconnect, with the state
                        // as is and the reason turned into a string. The listener must filter out
                        // states that are not disconnects.
                        mListener.onDisconnect(state, "" + reason);
                    }
                }
            });
        }

        @Override
        public void onFacePositionChanged(int imageWidth, int imageHeight, AgoraFacePositionInfo[] agoraFacePositionInfos) {
            super.onFacePositionChanged(imageWidth, imageHeight, agoraFacePositionInfos);
            L.i(TAG, "检测到人脸：" + agoraFacePositionInfos.length);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            if (Constants.AGORA_PROXY == 1) {
                // Substring match against the stored string: a stored "45" matches txQuality 4 and
                // 5, and the default "-1" matches nothing. uid 0 is the local user. Once
                // matched, proxyOnOrOff stays 1 for the process, because it is static and never
                // reset here.
                String poorValue = SPUtils.getString(App.getInstance(), SPUtils.AGORA_NETWORK_POOR, "-1");
                if (uid == 0 && !"-1".equals(poorValue) && poorValue.contains(String.valueOf(txQuality))) {
                    // This runs on every matching report while quality stays poor, so
                    // setCloudProxy is called again each time. The argument is passed to the
                    // engine unchanged.
                    getRtcEngine().setCloudProxy(2);
                    textStr = "已设置";
                    proxyOnOrOff = 1;
                }
                Log.d(TAG, "onNetworkQuality: " + Constants.AGORA_PROXY + " -- " + uid + " -- " + txQuality + " -- " + rxQuality);
            }
            // Runs for every report. When AGORA_PROXY is 1, each report is therefore logged twice.
            Log.d(TAG, "onNetworkQuality: " + uid + " -- " + txQuality + " -- " + rxQuality);
        }

        @Override
        public void onLastmileQuality(int quality) {
            super.onLastmileQuality(quality);
            L.i(TAG, " onLastmileQuality quality=" + quality);
        }

        @Override
        public void onLastmileProbeResult(LastmileProbeResult lastmileProbeResult) {
            super.onLastmileProbeResult(lastmileProbeResult);
            L.i(TAG, " onLastmileProbeResult quality=" + "onLastmileProbeResult state: " + lastmileProbeResult.state + " rtt: " + lastmileProbeResult.rtt +
                    "\nuplinkReport { packetLossRate: " + lastmileProbeResult.uplinkReport.packetLossRate + " jitter: " +
                    lastmileProbeResult.uplinkReport.jitter + " availableBandwidth: " + lastmileProbeResult.uplinkReport.availableBandwidth +
                    "}\ndownlinkReport { packetLossRate: " + lastmileProbeResult.downlinkReport.packetLossRate + " jitter: " +
                    lastmileProbeResult.downlinkReport.jitter + " availableBandwidth: " + lastmileProbeResult.downlinkReport.availableBandwidth + "}");

            // The probe stops after its first result, so another measurement needs another
            // startNetworkCheck call.
            getRtcEngine().stopLastmileProbeTest();
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            L.i(TAG, "onConnectionLost");
            MainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        // A lost connection goes through the same onDisconnect as state changes,
                        // but with a fixed state of 5 and a fixed message instead of engine
                        // values.
                        mListener.onDisconnect(5, "self disconnect");
                    }
                }
            });

        }

        @Override
        public void onError(final int err) {
            super.onError(err);
            MainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onError(err);
                    }
                }
            });
            // Logged after the post, so the log line may come before or after the listener runs.
            L.e(TAG, "onError err=" + err);
        }

    };

    /**
     * Synchronized so that first calls arriving together from the worker, main and callback
     * threads create only one engine. Every control reaches the engine through here, so the first
     * of them pays for creation and configuration. All settings below are applied before the
     * method returns, and so before any joinChannel or startPreview uses the engine. A creation
     * failure is rethrown as a RuntimeException carrying the stack trace text, which fails the
     * calling method.
     */
    private synchronized RtcEngine getRtcEngine() {
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(App.getInstance(), "YOUR_AGORA_APP_ID", mRtcEventHandler);
            } catch (Exception e) {
                throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
            }
            // 直播模式
            mRtcEngine.setChannelProfile(1);
            // The log path must match FILE_PATH for getLog to find the file.
            mRtcEngine.setLogFile(FILE_PATH);
            mRtcEngine.enableFaceDetection(false);
            L.d(TAG, RtcEngine.getSdkVersion());
            mRtcEngine.setVideoEncoderConfiguration(new VideoEncoderConfiguration(
                    VideoEncoderConfiguration.VD_640x480,
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                    0,
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT));
            mRtcEngine.setBeautyEffectOptions(true, new BeautyOptions(1, 0.5f, 0.5f, 0.5f));
            // 主播角色
            mRtcEngine.setClientRole(1);
        }
        return mRtcEngine;
    }

    /**
     * 开始检测网络
     */
    public void startNetworkCheck() {
        LastmileProbeConfig config = new LastmileProbeConfig() {
        };
        config.probeUplink = true;
        config.probeDownlink = true;
        // Sets the same expected bitrate for both directions. The result arrives in
        // onLastmileProbeResult, which logs it and stops the probe.
        config.expectedUplinkBitrate = 100000;
        config.expectedDownlinkBitrate = 100000;

        // Goes through getRtcEngine, so checking the network before any call also creates and
        // configures the engine, including the callback handler.
        getRtcEngine().startLastmileProbeTest(config);
    }
}
