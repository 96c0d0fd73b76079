/*
 * Stand-in for FloatWindow (com.yhao, not served by any registry here): shows one view in a floating
 * window through WindowManager (TYPE_APPLICATION_OVERLAY, so it shows over other apps as
 * setDesktopShow(true) asks; without the overlay permission the window is not shown and a warning
 * is logged). Sizes and x are fractions of the screen width (type 0) or height (type 1). Move types:
 * 1 fixed, 2 dragged freely, 3 dragged and then slid to the nearer side, 4 dragged and then slid
 * back, the slide taking the setMoveStyle duration and interpolator and keeping the margins.
 */
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class FloatWindow {
    private static View sWindow;

    public static B with(Context context) {
        return new B(context);
    }

    /** The floating window's root view, or null when none is shown. */
    public static View get() {
        return sWindow;
    }

    public static void destroy() {
        if (sWindow == null) return;
        View window = sWindow;
        sWindow = null;
        ((WindowManager) window.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(window);
    }

    public static class B {
        private final Context mContext;
        private final DisplayMetrics mScreen;
        private View mView;
        private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        private int mX;
        private int mY;
        private int mMoveType = 2;
        private int mLeft, mRight, mTop, mBottom;
        private long mDuration = 300;
        private TimeInterpolator mInterpolator;

        B(Context context) {
            mContext = context;
            mScreen = context.getResources().getDisplayMetrics();
        }

        private int screen(int type, float ratio) {
            return (int) ((type == 0 ? mScreen.widthPixels : mScreen.heightPixels) * ratio);
        }

        public B setView(View view) {
            mView = view;
            return this;
        }

        public B setWidth(int screenType, float ratio) {
            mWidth = screen(screenType, ratio);
            return this;
        }

        public B setHeight(int screenType, float ratio) {
            mHeight = screen(screenType, ratio);
            return this;
        }

        public B setX(int screenType, float ratio) {
            mX = screen(screenType, ratio);
            return this;
        }

        public B setY(int y) {
            mY = y;
            return this;
        }

        public B setMoveType(int moveType, int slideLeftMargin, int slideRightMargin, int slideTopMargin, int slideBottomMargin) {
            mMoveType = moveType;
            mLeft = slideLeftMargin;
            mRight = slideRightMargin;
            mTop = slideTopMargin;
            mBottom = slideBottomMargin;
            return this;
        }

        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            mDuration = duration;
            mInterpolator = interpolator;
            return this;
        }

        /**
         * The flag is ignored, so the window is an application overlay either way; FloatWindow
         * shows a window built with false only while the app is in the foreground.
         */
        public B setDesktopShow(boolean show) {
            return this;
        }

        /**
         * Each build adds a new window and points sWindow at it without looking at an earlier one,
         * so only the newest window moves; FloatWindow throws when a window with the same tag has
         * already been built.
         */
        public void build() {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(mWidth, mHeight,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = mX;
            lp.y = mY;
            DragFrame frame = new DragFrame(mContext, wm, lp);
            frame.addView(mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            try {
                wm.addView(frame, lp);
                sWindow = frame;
            } catch (RuntimeException e) {
                frame.removeView(mView);
                Log.w("FloatWindow", "cannot show the floating window", e);
            }
        }

        private class DragFrame extends FrameLayout {
            private final WindowManager mWm;
            private final WindowManager.LayoutParams mLp;
            private final int mSlop;
            private final int mStartX;
            private final int mStartY;
            private float mDownX, mDownY;
            private int mDownLpX, mDownLpY;

            DragFrame(Context context, WindowManager wm, WindowManager.LayoutParams lp) {
                super(context);
                mWm = wm;
                mLp = lp;
                mStartX = lp.x;
                mStartY = lp.y;
                mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent e) {
                if (mMoveType == 1) return false;
                if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDownX = e.getRawX();
                    mDownY = e.getRawY();
                    mDownLpX = mLp.x;
                    mDownLpY = mLp.y;
                    return false;
                }
                return e.getActionMasked() == MotionEvent.ACTION_MOVE
                        && Math.hypot(e.getRawX() - mDownX, e.getRawY() - mDownY) > mSlop;
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                if (mMoveType == 1) return super.onTouchEvent(e);
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        move(mDownLpX + (int) (e.getRawX() - mDownX), mDownLpY + (int) (e.getRawY() - mDownY));
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (mMoveType == 3) {
                            int right = mScreen.widthPixels - getWidth() - mRight;
                            int y = Math.max(mTop, Math.min(mScreen.heightPixels - getHeight() - mBottom, mLp.y));
                            slide(mLp.x + getWidth() / 2 < mScreen.widthPixels / 2 ? mLeft : right, y);
                        } else if (mMoveType == 4) {
                            slide(mStartX, mStartY);
                        }
                        return true;
                    default:
                        return true;
                }
            }

            private void move(int x, int y) {
                if (sWindow != this) return;
                mLp.x = x;
                mLp.y = y;
                mWm.updateViewLayout(this, mLp);
            }

            private void slide(int toX, int toY) {
                int fromX = mLp.x;
                int fromY = mLp.y;
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(mDuration);
                if (mInterpolator != null) animator.setInterpolator(mInterpolator);
                animator.addUpdateListener(a -> {
                    float f = (float) a.getAnimatedValue();
                    move(fromX + (int) ((toX - fromX) * f), fromY + (int) ((toY - fromY) * f));
                });
                animator.start();
            }
        }
    }
}
