/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served by any registry here): a
 * FrameLayout that plays a URL or file:// path with android.media.MediaPlayer on a TextureView,
 * with a back button, a play/pause button and a full-screen (rotate) button. A single tap shows or
 * hides the play/pause button, a double tap calls touchDoubleUp (play/pause by default).
 */
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;

public class StandardGSYVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final String TAG = "GSYVideoPlayer";

    private final TextureView mTexture;
    private final ImageView mBackButton;
    private final ImageView mStartButton;
    private final ImageView mFullscreenButton;
    private final GestureDetector mGesture;
    private MediaPlayer mPlayer;
    private Surface mSurface;
    private String mUrl;
    private boolean mLooping;
    private boolean mResumeOnResume;
    private int mVideoWidth;
    private int mVideoHeight;
    private GSYSampleCallBack mCallBack;

    public StandardGSYVideoPlayer(Context context) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        this(context, (AttributeSet) null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        // Always a TextureView, whatever GSYVideoType.getRenderType() holds; GSYVideoPlayer builds
        // a SurfaceView or GLSurfaceView for its other render types.
        mTexture = new TextureView(context);
        mTexture.setSurfaceTextureListener(this);
        addView(mTexture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mBackButton = addButton(android.R.drawable.ic_menu_revert, Gravity.TOP | Gravity.START);
        mStartButton = addButton(android.R.drawable.ic_media_play, Gravity.CENTER);
        mFullscreenButton = addButton(android.R.drawable.ic_menu_crop, Gravity.BOTTOM | Gravity.END);
        mBackButton.setOnClickListener(v -> {
            Activity activity = findActivity();
            if (activity != null) activity.onBackPressed();
        });
        mStartButton.setOnClickListener(v -> togglePlay());
        mFullscreenButton.setOnClickListener(v -> {
            Activity activity = findActivity();
            if (activity == null) return;
            boolean landscape = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            activity.setRequestedOrientation(landscape
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        });
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mStartButton.setVisibility(mStartButton.getVisibility() == VISIBLE ? GONE : VISIBLE);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp(e);
                return true;
            }
        });
    }

    private ImageView addButton(int icon, int gravity) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(icon);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(button, new LayoutParams(size, size, gravity));
        return button;
    }

    private Activity findActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    /** The player shown now; this stand-in has no separate full-screen copy, so it is this one. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return this;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mPlayer != null) mPlayer.setLooping(looping);
    }

    public void setVideoAllCallBack(GSYSampleCallBack callBack) {
        mCallBack = callBack;
    }

    /** Sets the source; playback begins with startPlayLogic. No cache is kept. */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        return true;
    }

    public void startPlayLogic() {
        releasePlayer();
        if (mUrl == null) return;
        GSYVideoManager.setCurrent(this);
        // Each start makes and owns a fresh MediaPlayer, while GSYVideoPlayer plays through the
        // shared player held by GSYVideoManager, on a player engine chosen in its settings.
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(mp -> {
            mp.setLooping(mLooping);
            mp.start();
            mStartButton.setImageResource(android.R.drawable.ic_media_pause);
            mStartButton.setVisibility(GONE);
            if (mCallBack != null) mCallBack.onPrepared(mUrl);
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            mVideoWidth = width;
            mVideoHeight = height;
            fitTexture();
        });
        player.setOnCompletionListener(mp -> showPaused());
        player.setOnErrorListener((mp, what, extra) -> {
            Log.e(TAG, "play error " + what + "/" + extra + " for " + mUrl);
            showPaused();
            return true;
        });
        try {
            player.setDataSource(getContext(), Uri.parse(mUrl));
            if (mSurface != null) player.setSurface(mSurface);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + mUrl, e);
            releasePlayer();
            showPaused();
        }
    }

    private void showPaused() {
        mStartButton.setImageResource(android.R.drawable.ic_media_play);
        mStartButton.setVisibility(VISIBLE);
    }

    private void togglePlay() {
        if (mPlayer == null) {
            startPlayLogic();
        } else if (mPlayer.isPlaying()) {
            mPlayer.pause();
            showPaused();
        } else {
            mPlayer.start();
            mStartButton.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    /** Called on a double tap; plays or pauses. */
    protected void touchDoubleUp(MotionEvent e) {
        if (mPlayer != null) togglePlay();
    }

    public void onVideoPause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mResumeOnResume = true;
            showPaused();
        }
    }

    public void onVideoResume() {
        if (mPlayer != null && mResumeOnResume) {
            mResumeOnResume = false;
            mPlayer.start();
            mStartButton.setImageResource(android.R.drawable.ic_media_pause);
            mStartButton.setVisibility(GONE);
        }
    }

    public void release() {
        releasePlayer();
        GSYVideoManager.clearCurrent(this);
        showPaused();
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mResumeOnResume = false;
    }

    /** Sizes the texture to the video: whole picture by default, filling and cropped for SCREEN_TYPE_FULL. */
    private void fitTexture() {
        int width = getWidth();
        int height = getHeight();
        if (mVideoWidth == 0 || mVideoHeight == 0 || width == 0 || height == 0) return;
        float sx = width / (float) mVideoWidth;
        float sy = height / (float) mVideoHeight;
        float scale = GSYVideoType.getShowType() == GSYVideoType.SCREEN_TYPE_FULL ? Math.max(sx, sy) : Math.min(sx, sy);
        LayoutParams lp = (LayoutParams) mTexture.getLayoutParams();
        lp.width = Math.round(mVideoWidth * scale);
        lp.height = Math.round(mVideoHeight * scale);
        mTexture.setLayoutParams(lp);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::fitTexture);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        if (mPlayer != null) mPlayer.setSurface(mSurface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mPlayer != null) mPlayer.setSurface(null);
        if (mSurface != null) mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
