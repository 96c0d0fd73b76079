/*
 * Draws expanding, fading circles about the view centre. Each circle is stored only as its
 * creation time. A self-posting runnable adds a time every SPEED ms while the view is running. On
 * each draw, onDraw turns each time into a progress between 0 and 1, drops the circles that are
 * finished, and draws the rest with a radius and alpha taken from that progress. It then requests
 * another frame 10 ms later while any circle remains. All list access happens in onDraw and in
 * posted runnables, so it stays on the UI thread.
 */
package com.obnotro.pure.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple: while started, a new circle leaves the centre every SPEED ms and grows from the
 * initial to the max radius over DURATION ms, fading out as it goes.
 */
public class WaveView extends View {

    private static final long DURATION = 2000;
    private static final long SPEED = 500;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * These are creation timestamps in ms, added in time order.
     */
    private final List<Long> mCircles = new ArrayList<>();
    private final LinearInterpolator mInterpolator = new LinearInterpolator();
    private float mInitialRadius;
    private float mMaxRadius;
    private long mLastCreateTime;
    /**
     * This flag guards both against starting twice and against a runnable that was posted before
     * stop.
     */
    private boolean mIsRunning;

    private final Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                newCircle();
                // The runnable reposts itself, so circles keep coming until stop clears the flag
                // and removes the pending post.
                postDelayed(this, SPEED);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
    }

    public void setInitialRadius(float radius) {
        mInitialRadius = radius;
    }

    public void setInitialRadius(int radius) {
        setInitialRadius((float) radius);
    }

    public void setMaxRadius(float radius) {
        mMaxRadius = radius;
    }

    public void setMaxRadius(int radius) {
        setMaxRadius((float) radius);
    }

    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            // The first circle is created at once rather than after SPEED ms.
            mCreateCircle.run();
        }
    }

    /**
     * Stops new circles; the ones out already finish growing.
     */
    public void stop() {
        mIsRunning = false;
        removeCallbacks(mCreateCircle);
    }

    private void newCircle() {
        long now = System.currentTimeMillis();
        // This throttle means that a start soon after the last circle adds nothing at once. The
        // next post creates the circle instead.
        if (now - mLastCreateTime < SPEED) return;
        mCircles.add(now);
        mLastCreateTime = now;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When no max radius is set, the circles grow to half the shorter side of the view.
        float maxRadius = mMaxRadius > 0 ? mMaxRadius : Math.min(getWidth(), getHeight()) / 2f;
        long now = System.currentTimeMillis();
        Iterator<Long> iterator = mCircles.iterator();
        while (iterator.hasNext()) {
            long createTime = iterator.next();
            // A circle 500 ms old has percent 0.25.
            float percent = (now - createTime) * 1.0f / DURATION;
            // Circles that have reached their full duration are removed here, so the list only
            // holds live circles.
            if (percent >= 1) {
                iterator.remove();
                continue;
            }
            // The interpolator is linear, so with an initial radius of 10 and a max of 100, a
            // percent of 0.25 gives a radius of 10+0.25*90=32.5.
            float radius = mInitialRadius + mInterpolator.getInterpolation(percent) * (maxRadius - mInitialRadius);
            // The alpha falls from 150 to 0. At a percent of 0.5 it is 75.
            mPaint.setAlpha((int) (150 * (1 - percent)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
        }
        if (!mCircles.isEmpty()) {
            // Redrawing continues every 10 ms until the last circle is dropped, which is why
            // circles already out finish even after stop.
            postInvalidateDelayed(10);
        }
    }
}
