/*
 * Extends a GSY standard video player so that a double tap notifies an optional listener and
 * floats a heart at the touch point. The heart is a LoveView added as a child. One AnimatorSet,
 * built from the static ObjectAnimator helpers, drives it, and the view is removed from the player
 * when that set ends.
 */
package com.obnotro.pure.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.Random;

public class HeartStandardGSYVideoPlayer extends StandardGSYVideoPlayer {

    public HeartStandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public HeartStandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartStandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }


    public interface OnTouchDoubleUp {

        void touchDoubleUp();
    }

    private OnTouchDoubleUp mOnTouchDoubleUp;


    /**
     * Animates any float property named by type, such as scaleX, linearly from start to end after
     * the given delay.
     */
    public static ObjectAnimator scale(View view, String type, float start, float end, long duration, long delay) {
        ObjectAnimator translation = ObjectAnimator.ofFloat(view, type, start, end);
        translation.setInterpolator(new LinearInterpolator());
        translation.setStartDelay(delay);
        translation.setDuration(duration);
        return translation;
    }

    public static ObjectAnimator translationX(View view, float form, float to, long duration, long delay) {
        ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationX", form, to);
        translation.setInterpolator(new LinearInterpolator());
        translation.setStartDelay(delay);
        translation.setDuration(duration);
        return translation;
    }

    public static ObjectAnimator translationY(View view, float form, float to, long duration, long delay) {
        ObjectAnimator translation = ObjectAnimator.ofFloat(view, "translationY", form, to);
        translation.setInterpolator(new LinearInterpolator());
        translation.setStartDelay(delay);
        translation.setDuration(duration);
        return translation;
    }

    public static ObjectAnimator alpha(View view, float form, float to, long duration, long delay) {
        ObjectAnimator alpha1 = ObjectAnimator.ofFloat(view, "alpha", form, to);
        alpha1.setInterpolator(new LinearInterpolator());
        alpha1.setStartDelay(delay);
        alpha1.setDuration(duration);
        return alpha1;
    }

    /**
     * Uses an identity interpolator, so progress is linear like the other helpers; with several
     * values the view passes through each one in turn.
     */
    public static ObjectAnimator rotation(View view, long duration, long delay, float... value) {
        ObjectAnimator rotation = ObjectAnimator.ofFloat(view, "rotation", value);
        rotation.setDuration(duration);
        rotation.setStartDelay(delay);
        rotation.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float input) {
                return input;
            }
        });
        return rotation;
    }

    /**
     * Tilt angles in degrees; each heart takes one at random.
     */
    private float[] num = {-30, -20, 0, 20, 30};

    @Override
    protected void touchDoubleUp(MotionEvent e) {
        // The listener is optional; the heart animation plays whether or not one is set.
        if (mOnTouchDoubleUp != null) {
            mOnTouchDoubleUp.touchDoubleUp();
        }
        heart(e);
    }

    public void setOnTouchDoubleUp(OnTouchDoubleUp onTouchDoubleUp) {
        mOnTouchDoubleUp = onTouchDoubleUp;
    }

    private void heart(MotionEvent event) {
        final LoveView imageView = new LoveView(getContext());
        // The heart is 400 by 400 and placed with raw screen coordinates: a tap at (500, 1000)
        // gives a left margin of 350 and a top margin of 400. The scale of 2 is applied around the
        // view's center and matches the first frame of the set.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(400, 400);
        layoutParams.leftMargin = (int) event.getRawX() - 150;
        layoutParams.topMargin = (int) event.getRawY() - 600;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleX(2f);
        imageView.setScaleY(2f);
        addView(imageView);
        AnimatorSet animatorSet = new AnimatorSet();

        // All parts start together and differ only by delay. From 0 to 400 ms the heart swells
        // from 2.0 to 2.8 and fades in over 100 ms, and between 150 and 300 ms a second pair
        // shrinks the scale toward 2.0. The zero-duration rotation sets the tilt at once. From 400
        // ms the heart rises 600 px over 800 ms, fades out over 300 ms and swells again over 500
        // ms.
        animatorSet.play(scale(imageView, "scaleX", 2.0f, 2.8f, 400, 0)).with(scale(imageView, "scaleY", 2.0f, 2.8f, 400, 0))
                .with(rotation(imageView, 0, 0, num[new Random().nextInt(num.length)]))
                .with(alpha(imageView, 0.0f, 1.0f, 100, 0))
                .with(scale(imageView, "scaleX", 2.8f, 2.0f, 150, 150)).with(scale(imageView, "scaleY", 2.8f, 2.0f, 150, 150))
                .with(translationY(imageView, 0, -600, 800, 400)).with(alpha(imageView, 1.0f, 0.0f, 300, 400))
                .with(scale(imageView, "scaleX", 2.f, 2.8f, 500, 400)).with(scale(imageView, "scaleY", 2.f, 2.8f, 500, 400));
        animatorSet.start();
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {

                super.onAnimationEnd(animation);

                // removeViewInLayout drops the heart without requesting a new layout. The listener
                // is attached after start, but the end callback still arrives later.
                removeViewInLayout(imageView);

            }

        });
    }
}
