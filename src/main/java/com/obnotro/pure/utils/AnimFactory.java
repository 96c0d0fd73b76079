/*
 * Builds ObjectAnimator instances that drive a view's translationX, translationY or alpha, or any
 * named float property of an object, from a duration, an optional start delay, repeat settings and
 * keyframe values. Shorter overloads delegate to longer ones with a zero delay or zero repeats.
 * Only the int-based translationY variant starts its animation itself; the others return it
 * unstarted, for the caller to start or combine.
 */
package com.obnotro.pure.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimFactory {

    public static void createTranslationYAnim(View view, long duration, int startAmount, int endAmount) {
        ObjectAnimator.ofFloat(view, "translationY", startAmount, endAmount).setDuration(duration).start();
    }

    public static Animator createTranslationXAnim(View target, long duration, float... values) {
        // Delegates with a zero start delay, so the animation begins as soon as it is started.
        return createTranslationXAnim(target, duration, 0, values);
    }

    public static Animator createTranslationXAnim(View target, long duration, long delta, float... values) {
        Animator animator = ObjectAnimator.ofFloat(target, "translationX", values)
                .setDuration(duration);
        animator.setStartDelay(delta);
        return animator;
    }

    public static Animator createTranslationYAnim(View target, long duration, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", values)
                .setDuration(duration);
        return animator;
    }

    public static Animator createTranslationYAnim(View target, long duration, int repeatMode, int repeatCount, float... values) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", values)
                .setDuration(duration);
        animator.setRepeatMode(repeatMode);
        animator.setRepeatCount(repeatCount);
        return animator;
    }

    public static Animator createAlphaAnim(View target, long duration, long delta, float... values) {
        Animator animator = ObjectAnimator.ofFloat(target, "alpha", values).setDuration(duration);
        animator.setStartDelay(delta);
        return animator;
    }

    public static Animator createAnim(Object target, String propertyName, long duration, int repeat, float... values) {
        return createAnim(target, propertyName, duration, 0, repeat, values);
    }

    /**
     * ObjectAnimator resolves the property name to a setter, e.g. "scaleX" to setScaleX(float);
     * repeat counts extra runs, so a value of 2 plays three times in total.
     */
    public static Animator createAnim(Object target, String propertyName, long duration, long delta, int repeat, float... values) {
        Animator animator = ObjectAnimator.ofFloat(target, propertyName, values).setDuration(duration);
        animator.setStartDelay(delta);
        ((ObjectAnimator) animator).setRepeatCount(repeat);
        return animator;
    }

    private Animator createAnim(Object target, String propertyName, long duration, float... values) {
        return createAnim(target, propertyName, duration, 0, 0, values);
    }
}
