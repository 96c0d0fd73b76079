/*
 * Stand-in for JumpingBeans (net.frakbot.jumpingbeans, not served by any registry here): appends
 * three dots to a TextView's text and makes them jump one after another until stopJumping(),
 * which stops them and leaves the dots still.
 */
package net.frakbot.jumpingbeans;

import android.animation.ValueAnimator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.SuperscriptSpan;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Appends three dots that each rise for the first third of a 1300 ms loop, starting at 0, 216 and
 * 433 ms, until stopJumping cancels them and strips their spans; text views are held only weakly.
 * In this stub the Builder offers only appendJumpingDots, unlike the library's, which can also
 * make a text range jump and set loop and wave timing.
 */
public final class JumpingBeans {
    private static final int LOOP_DURATION = 1300;

    private final JumpingBeansSpan[] mSpans;
    private final WeakReference<TextView> mTextView;

    private JumpingBeans(JumpingBeansSpan[] spans, TextView textView) {
        mSpans = spans;
        mTextView = new WeakReference<>(textView);
    }

    public static Builder with(TextView textView) {
        return new Builder(textView);
    }

    public void stopJumping() {
        for (JumpingBeansSpan span : mSpans) {
            span.stop();
        }
        TextView textView = mTextView.get();
        if (textView != null && textView.getText() instanceof Spanned) {
            SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
            for (JumpingBeansSpan span : text.getSpans(0, text.length(), JumpingBeansSpan.class)) {
                text.removeSpan(span);
            }
            textView.setText(text);
        }
    }

    public static final class Builder {
        private final TextView mTextView;
        private boolean mAppendDots;

        Builder(TextView textView) {
            mTextView = textView;
        }

        public Builder appendJumpingDots() {
            mAppendDots = true;
            return this;
        }

        public JumpingBeans build() {
            SpannableStringBuilder text = new SpannableStringBuilder(mTextView.getText());
            JumpingBeansSpan[] spans = new JumpingBeansSpan[mAppendDots ? 3 : 0];
            for (int i = 0; i < spans.length; i++) {
                int start = text.length();
                text.append('.');
                spans[i] = new JumpingBeansSpan(mTextView, i * LOOP_DURATION / 6);
                text.setSpan(spans[i], start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTextView.setText(text);
            return new JumpingBeans(spans, mTextView);
        }
    }

    /** Raises its character for the first third of each loop. */
    private static final class JumpingBeansSpan extends SuperscriptSpan implements ValueAnimator.AnimatorUpdateListener {
        private final WeakReference<TextView> mTextView;
        private final ValueAnimator mAnimator;
        private int mShift;

        JumpingBeansSpan(TextView textView, int delay) {
            mTextView = new WeakReference<>(textView);
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(LOOP_DURATION);
            mAnimator.setStartDelay(delay);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.addUpdateListener(this);
            mAnimator.start();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            TextView textView = mTextView.get();
            if (textView == null) {
                stop();
                return;
            }
            float fraction = (Float) animation.getAnimatedValue();
            float height = textView.getPaint().ascent() / 2;
            mShift = fraction < 1f / 3 ? (int) (height * Math.sin(Math.PI * fraction * 3)) : 0;
            textView.invalidate();
        }

        void stop() {
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mShift = 0;
        }

        @Override
        public void updateMeasureState(TextPaint tp) {
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.baselineShift += mShift;
        }
    }
}
