/*
 * Makes an image view pulse like a heartbeat once per second between startHeart and stopHeart.
 * Each beat scales the view up and fades it, then an end listener plays the way back. The heart
 * flag and the posted runnable form a repeating loop.
 */
package com.obnotro.pure.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class HeartImageView extends ImageView {

    public HeartImageView(Context context) {
        super(context);
    }

    public HeartImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void playHeartbeatAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        // Grows from 1.0 to 1.2 around the view's center while alpha drops to 0.3 over 500 ms;
        // fill-after holds that end state until the return animation starts.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1 + 0.2f, 1.0f, 1 + 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.3f);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(500);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                float maxScale = 1 + 0.2f;

                AnimationSet animationSet = new AnimationSet(true);

                // The return phase reverses the beat over 1000 ms with fill-after off, so the view
                // ends at its normal size and alpha.
                ScaleAnimation scaleAnimation = new ScaleAnimation(maxScale, 1, maxScale, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animationSet.addAnimation(scaleAnimation);

                AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1);
                animationSet.addAnimation(alphaAnimation);

                animationSet.setDuration(1000);
                animationSet.setInterpolator(new DecelerateInterpolator());
                animationSet.setFillAfter(false);

                startAnimation(animationSet);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animationSet);
    }


    private Runnable mHeartRunnable = new Runnable() {

        @Override
        public void run() {
            // Each run plays one beat and reposts itself, giving one beat every 1000 ms. The
            // return phase starts at 500 ms and lasts 1000 ms, so the next beat replaces it
            // partway through.
            if (heart) {
                playHeartbeatAnimation();
                startHeart();
            }
        }
    };

    public void startHeart() {
        heart = true;
        postDelayed(mHeartRunnable, 1000);
    }

    private boolean heart;

    public void stopHeart() {
        heart = false;
        // Clearing the flag and removing the pending runnable together end the loop; an animation
        // that has already started still finishes.
        removeCallbacks(mHeartRunnable);
    }
}
