package com.obnotro.pure.mvp.video.call;

/**
 * Call engine operations; events come back through VideoChatPresenter.onVideoChatListener.
 */
public interface IVideoSDK {


    /**
     * setVideoChatListener
     *
     * @param listener listener
     */
    void setVideoChatListener(VideoChatPresenter.onVideoChatListener listener);

    /**
     * 打开或关闭麦克风
     */
    void enableLocalAudio(boolean enable);

    /**
     * 静音
     *
     * @param flag
     */
    void muteLocalAudioStream(boolean flag);

    /**
     * enableLocalVideo
     *
     * @param enable
     */
    void enableLocalVideo(boolean enable);

    /**
     * enableCamera
     *
     * @param isCameraEnable
     */
    void enableCamera(boolean isCameraEnable);

    /**
     * enableVideo
     *
     */
    void enableVideo();

    /**
     * speaker
     *
     * @param isVoiceEnable isVoiceEnable
     */
    void enableSpeaker(boolean isVoiceEnable);

    /**
     * setFrontCam
     *
     * @param isFrontCameraEnable isFrontCameraEnable
     */
    void setFrontCam(boolean isFrontCameraEnable);


    /**
     * Switches audio output between loudspeaker and earpiece, independently of playback volume.
     */
    void setBuiltInSpeakerOn(boolean isSpeakerEnable);


    /**
     * loginRoom
     *
     * @param channel channel
     */
    void loginRoom(final String channel, int userID);

    /**
     * logoutRoom
     */
    void logoutRoom();

}
