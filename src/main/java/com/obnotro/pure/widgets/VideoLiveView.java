/*
 * Hosts one video stream as a full-size renderer SurfaceView from the Agora RtcEngine, bound
 * either as the local published stream or as a remote playing stream keyed by streamId. The
 * big-view flag, from a constructor or the first styleable attribute, decides whether the surface
 * draws on top, so small views overlay a big one. exchange and restartPublish rebuild surfaces
 * through the same two setters, reading back the role and stream those setters record.
 */
package com.obnotro.pure.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.obnotro.pure.R;
import com.obnotro.pure.mvp.video.call.AgoraVideoSDK;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * 直播中渲染的view
 */
public class VideoLiveView extends FrameLayout {

    private boolean mIsBigView;
    private boolean isPublished = false;
    private int streamId;
    private int channel;
    private Context mContext;
    private View mRootView;

    /**
     * Leaves mIsBigView false and inflates no layout, unlike the other constructors.
     */
    public VideoLiveView(Context context) {
        super(context);
    }

    public VideoLiveView(Context context, boolean isBigView) {
        super(context, null, 0);
        this.mIsBigView = isBigView;
        initViews(context);
    }

    public VideoLiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoLiveView(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VideoLiveView, defStyleAttr, 0);
        // Index 0 of the VideoLiveView styleable; absent, the view is small and draws on top.
        this.mIsBigView = a.getBoolean(0, false);
        a.recycle();
        initViews(context);
    }

    /**
     * 用于渲染本地视频
     */
    public void setPublishStream(int streamId) {
        // Clears every child, including the layout inflated by initViews, so only the new surface
        // remains.
        if (getChildCount() > 0) {
            removeAllViews();
        }
        this.isPublished = true;
        this.streamId = streamId;
        SurfaceView surfaceView = RtcEngine.CreateRendererView(getContext());
        // Small views go on top so they stay visible over a big view's surface.
        surfaceView.setZOrderOnTop(mIsBigView ? false : true);
        surfaceView.setZOrderMediaOverlay(mIsBigView ? false : true);
        AgoraVideoSDK.getSDK().setupLocalVideo(
                new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, this.streamId));
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    }

    /**
     * 用于渲染远端视频
     */
    public void setPlayingStream(int streamId) {

        if (getChildCount() > 0) {
            removeAllViews();
        }
        this.isPublished = false;
        this.streamId = streamId;
        SurfaceView surfaceView = RtcEngine.CreateRendererView(getContext());
        surfaceView.setZOrderOnTop(mIsBigView ? false : true);
        surfaceView.setZOrderMediaOverlay(mIsBigView ? false : true);
        AgoraVideoSDK.getSDK().setupRemoteVideo(
                new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, this.streamId));
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
    }

    /**
     * Swaps streams and roles between the two views. Example: this plays remote 42 and the other
     * publishes 7, so the other now plays 42 and this publishes 7.
     */
    public void exchange(VideoLiveView videoLiveView) {
        if (videoLiveView.isPublished) {
            int streamId = videoLiveView.getStreamId();
            videoLiveView.setPlayingStream(this.streamId);
            this.setPublishStream(streamId);
        } else {
            int streamId = this.getStreamId();
            this.setPlayingStream(videoLiveView.getStreamId());
            videoLiveView.setPublishStream(streamId);
        }
    }

    public int getStreamId() {
        return streamId;
    }

    private void initViews(Context context) {
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mRootView = inflater.inflate(R.layout.vt_widget_live_view, this);

    }


    public boolean isPublished() {
        return isPublished;
    }

    /**
     * Recreates the surface for the stored role and stream, e.g. after pausePublish removed it.
     */
    public void restartPublish() {
        if (this.isPublished) {
            setPublishStream(this.streamId);
        } else {
            setPlayingStream(this.streamId);
        }
    }

    /**
     * 移除渲染画面，暂停显示
     */
    public void pausePublish() {
        // Removes only the views; the stored role and stream remain for restartPublish.
        removeAllViews();
    }

    public void release() {
        removeAllViews();
    }



}
