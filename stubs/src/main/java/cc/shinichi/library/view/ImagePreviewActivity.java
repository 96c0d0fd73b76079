/*
 * Stand-in for ImagePreview's viewer activity (cc.shinichi BigImageViewPager, not served by any
 * registry here): shows one image (URL or local path, loaded with Glide) on black, fitted to the
 * screen. A tap closes it; with drag-close on, dragging the image down past a sixth of the screen
 * closes it too, a shorter drag springs back.
 */
package cc.shinichi.library.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImagePreviewActivity extends Activity {
    public static final String EXTRA_IMAGE = "image";
    public static final String EXTRA_DRAG_CLOSE = "drag_close";

    private float mDownY;
    private boolean mDragged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        Glide.with(this).load(getIntent().getStringExtra(EXTRA_IMAGE)).into(image);
        boolean dragClose = getIntent().getBooleanExtra(EXTRA_DRAG_CLOSE, false);
        int slop = ViewConfiguration.get(this).getScaledTouchSlop();
        image.setOnTouchListener((v, event) -> {
            float dy = event.getRawY() - mDownY;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = event.getRawY();
                    mDragged = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(dy) > slop) mDragged = true;
                    if (dragClose && mDragged) {
                        v.setTranslationY(Math.max(0, dy));
                        root.getBackground().setAlpha(255 - (int) Math.min(255, Math.max(0, dy) / 3));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (!mDragged || (dragClose && dy > root.getHeight() / 6f)) {
                        finish();
                    } else {
                        v.animate().translationY(0).start();
                        root.getBackground().setAlpha(255);
                    }
                    break;
                default:
                    break;
            }
            return true;
        });
    }
}
