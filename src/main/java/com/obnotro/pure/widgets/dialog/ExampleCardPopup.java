/*
 * Shows a wrap-content popup with a transparent background next to an anchor view and, on Lollipop
 * and later, uncovers it with a circular reveal centred on the anchor. The constructors set size,
 * focus and background and turn off the window animation. showOnAnchor defers to the parent class
 * for placement and then posts the reveal so it runs once the content is laid out on screen.
 */
package com.obnotro.pure.widgets.dialog;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;

public class ExampleCardPopup extends RelativePopupWindow {

    public ExampleCardPopup(View layoutView) {
        this(layoutView, true);
    }

    /**
     * focus sets both focusability and outside-touch handling, so a non-focusable popup also
     * ignores touches outside it.
     */
    public ExampleCardPopup(View layoutView, boolean focus) {
        setContentView(layoutView);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(focus);
        setOutsideTouchable(focus);
        // Colour 0 is fully transparent, so only the content view's own background is visible.
        setBackgroundDrawable(new ColorDrawable(0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Animation style 0 disables the window's enter and exit animation, leaving the
            // circular reveal as the only effect.
            setAnimationStyle(0);
        }
    }

    @Override
    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        // The reveal is started only after the parent has placed and shown the window.
        super.showOnAnchor(anchor, vertPos, horizPos, x, y, fitInScreen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            circularReveal(anchor);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void circularReveal(final View anchor) {
        final View contentView = getContentView();
        // Posting delays the work until the content view has been attached and laid out, so its
        // screen location is valid.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // Creating a reveal on a detached view throws, so a popup dismissed before the
                // post ran is skipped.
                if (!contentView.isAttachedToWindow()) {
                    return;
                }
                int[] contentViewLoc = new int[2];
                int[] anchorViewLoc = new int[2];
                contentView.getLocationOnScreen(contentViewLoc);
                anchor.getLocationOnScreen(anchorViewLoc);

                // The centre is the anchor's midpoint in content-view coordinates; for example, an
                // anchor at screen (100,400) sized 60x40 with the content at (20,300) gives a
                // centre of (110,120).
                int centerX = anchorViewLoc[0] - contentViewLoc[0] + anchor.getWidth() / 2;
                int centerY = anchorViewLoc[1] - contentViewLoc[1] + anchor.getHeight() / 2;
                // An unspecified measure gives the content's natural size, which the radius
                // calculation needs.
                contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // The distance to the farthest corner makes the circle cover the whole content;
                // for a 300x200 content with centre (110,120), the radius is hypot(190,120), about
                // 224.7.
                float radius = (float) Math.hypot(Math.max(centerX, contentView.getMeasuredWidth() - centerX),
                        Math.max(centerY, contentView.getMeasuredHeight() - centerY));
                Animator anim = ViewAnimationUtils.createCircularReveal(contentView, centerX, centerY, 0.0f, radius);
                anim.setDuration(500);
                anim.start();
            }
        });
    }
}
