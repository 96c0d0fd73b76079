/*
 * Draws a full-circle track and, over it, an arc whose sweep is 360 times progress over 100,
 * rotated to start at 12 o'clock. Progress changes only through showAnimation: a linear
 * ValueAnimator writes each value into mProgress, redraws and reports it to the listener, and
 * onEnd fires only when the run was not cancelled. Both paints share one stroke width. The drawing
 * rectangle and the gradient shader are recomputed on each size change, because the sweep gradient
 * needs the ring's centre.
 */
package com.obnotro.pure.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ring that shows progress 0..100 (from 12 o'clock, clockwise) over a track, and can animate it
 * from one value to another; the listener follows each step and the end.
 */
public class CircleProgressView extends View {

    public interface OnChangeListener {
        void onProgressChanged(float progress, float max);

        void onEnd();
    }

    /**
     * Fixed scale progress is measured against, and the max passed to the listener.
     */
    private static final float MAX = 100f;

    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * An empty array from setProgressColor leaves no shader and keeps the last plain colour.
     */
    private int[] mProgressColors = {Color.WHITE};
    private float mProgress;
    private ValueAnimator mAnimator;
    private OnChangeListener mOnChangeListener;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One 3 dp stroke for both paints, 6 px at density 2.
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mNormalPaint.setStyle(Paint.Style.STROKE);
        mNormalPaint.setStrokeWidth(stroke);
        mNormalPaint.setColor(Color.parseColor("#33FFFFFF"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        // Round caps give the progress arc rounded ends; the track is a full circle and needs
        // none.
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.WHITE);
    }

    public void setNormalColor(int color) {
        mNormalPaint.setColor(color);
        invalidate();
    }

    /**
     * One colour paints the ring plainly; several make a sweep gradient around it.
     */
    public void setProgressColor(int... colors) {
        mProgressColors = colors;
        updateShader();
        invalidate();
    }

    public void setOnChangeListener(OnChangeListener listener) {
        mOnChangeListener = listener;
    }

    /**
     * Animates the progress from start to end (0..100) over duration ms, then calls onEnd.
     */
    public void showAnimation(int start, int end, int duration) {
        // Cancels any earlier run first so two animators never write mProgress at once; the
        // cancelled run does not call onEnd.
        stopAnimation();
        mAnimator = ValueAnimator.ofFloat(start, end);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
            if (mOnChangeListener != null) {
                mOnChangeListener.onProgressChanged(mProgress, MAX);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // Per-run flag: cancel() calls onAnimationCancel and then onAnimationEnd, and this
            // flag keeps a stopped run from reporting onEnd.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mOnChangeListener != null) {
                    mOnChangeListener.onEnd();
                }
            }
        });
        mAnimator.start();
    }

    /**
     * Stops a running animation where it is, without onEnd.
     */
    public void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // Cleared so a later stopAnimation does nothing until a new run starts.
            mAnimator = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Insets the centred square by half the stroke so the stroke, drawn centred on the path,
        // stays inside the view: a 100x80 view with a 6 px stroke gives (13, 3, 87, 77).
        float half = mProgressPaint.getStrokeWidth() / 2;
        float size = Math.min(w, h);
        mRect.set((w - size) / 2 + half, (h - size) / 2 + half, (w + size) / 2 - half, (h + size) / 2 - half);
        updateShader();
    }

    private void updateShader() {
        // The gradient needs the ring's centre, so before the first layout the rect is empty and
        // the plain colour stays; onSizeChanged calls this again once the rect exists.
        if (mProgressColors.length > 1 && !mRect.isEmpty()) {
            mProgressPaint.setShader(new SweepGradient(mRect.centerX(), mRect.centerY(), mProgressColors, null));
        } else {
            mProgressPaint.setShader(null);
            if (mProgressColors.length == 1) mProgressPaint.setColor(mProgressColors[0]);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is always the whole circle, drawn before the rotation.
        canvas.drawArc(mRect, 0, 360, false, mNormalPaint);
        canvas.save();
        // The gradient starts at 3 o'clock: turn it with the arc so both start at 12.
        canvas.rotate(-90, mRect.centerX(), mRect.centerY());
        // For progress 25 the sweep is 360 * 25 / 100 = 90 degrees, a quarter ring from 12 to 3
        // o'clock.
        canvas.drawArc(mRect, 0, 360 * mProgress / MAX, false, mProgressPaint);
        canvas.restore();
    }
}
