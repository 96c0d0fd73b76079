package com.obnotro.pure.widgets;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * ImageView for animated images (webp, gif: head boxes, badges, gift animations). An animated
 * drawable starts as soon as it is set and plays loopCount times (0: forever); when a finite run
 * ends, the OnFinishedListener is told. A still image counts as a run that ends at once.
 */
public class AnimatedImageView extends AppCompatImageView {

    public interface OnFinishedListener {
        void onFinished();
    }

    private int mLoopCount;
    private OnFinishedListener mOnFinishedListener;

    private final Runnable mFinishRunnable = new Runnable() {
        @Override
        public void run() {
            if (mOnFinishedListener != null) {
                mOnFinishedListener.onFinished();
            }
        }
    };

    private final Animatable2Compat.AnimationCallback mGifCallback = new Animatable2Compat.AnimationCallback() {
        @Override
        public void onAnimationEnd(Drawable drawable) {
            if (drawable == getDrawable()) post(mFinishRunnable);
        }
    };

    private final Animatable2.AnimationCallback mCallback = new Animatable2.AnimationCallback() {
        @Override
        public void onAnimationEnd(Drawable drawable) {
            if (drawable == getDrawable()) post(mFinishRunnable);
        }
    };

    public AnimatedImageView(Context context) {
        super(context);
    }

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads a network image (gif animates) into this view.
     */
    public void setImageURL(String url) {
        Glide.with(this).load(url).into(this);
    }

    /**
     * Restarts the current image with the new count, as callers set it right after the image.
     */
    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
        play(getDrawable());
    }

    /**
     * Applies to the run of the drawable already set too, so it may be set before or after the
     * image.
     */
    public void setOnFinishedListener(OnFinishedListener listener) {
        mOnFinishedListener = listener;
    }

    public void stopAnimation() {
        removeCallbacks(mFinishRunnable);
        Drawable drawable = getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable old = getDrawable();
        if (old instanceof Animatable && old != drawable) {
            ((Animatable) old).stop();
        }
        super.setImageDrawable(drawable);
        play(drawable);
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        play(getDrawable());
    }

    private void play(Drawable drawable) {
        // Called from the super constructor too, before the fields exist.
        if (mFinishRunnable == null) return;
        removeCallbacks(mFinishRunnable);
        if (drawable == null) return;
        if (drawable instanceof GifDrawable) {
            GifDrawable gif = (GifDrawable) drawable;
            gif.stop();
            gif.setLoopCount(mLoopCount > 0 ? mLoopCount : GifDrawable.LOOP_FOREVER);
            gif.unregisterAnimationCallback(mGifCallback);
            gif.registerAnimationCallback(mGifCallback);
            gif.startFromFirstFrame();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && drawable instanceof AnimatedImageDrawable) {
            AnimatedImageDrawable animated = (AnimatedImageDrawable) drawable;
            animated.stop();
            animated.setRepeatCount(mLoopCount > 0 ? mLoopCount - 1 : AnimatedImageDrawable.REPEAT_INFINITE);
            animated.unregisterAnimationCallback(mCallback);
            animated.registerAnimationCallback(mCallback);
            animated.start();
        } else if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        } else if (mLoopCount > 0) {
            // Nothing to play: the run is over.
            post(mFinishRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFinishRunnable);
        super.onDetachedFromWindow();
    }
}
