/*
 * Stand-in for SimpleRatingBar (com.borjabravo.simpleratingbar, not served by any registry here):
 * a row of ratingCount stars as tall as the view, filled in gold up to rating (part of a star for
 * a fraction) and grey beyond. It only shows a rating; it takes no input.
 */
package com.borjabravo.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SimpleRatingBar extends View {
    private int mRatingCount = 5;
    private float mRating;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    /**
     * Ignores every XML attribute it is given, so a view inflated from a layout keeps 5 stars and
     * a rating of 0 until the setters are called; the library's SimpleRatingBar reads its star
     * count, rating and look from its own XML attributes.
     */
    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRatingCount() {
        return mRatingCount;
    }

    public void setRatingCount(int ratingCount) {
        mRatingCount = ratingCount;
        requestLayout();
        invalidate();
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        mRating = rating;
        invalidate();
    }

    public void setRating(int rating) {
        setRating((float) rating);
    }

    private float starSize() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (14 * getResources().getDisplayMetrics().density)
                + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int star = height - getPaddingTop() - getPaddingBottom();
        int width = mRatingCount * star + Math.max(mRatingCount - 1, 0) * star / 5 + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = starSize();
        if (size <= 0) return;
        mStar.reset();
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? size / 2 : size / 5;
            float x = (float) (size / 2 + r * Math.cos(angle));
            float y = (float) (size / 2 + r * Math.sin(angle));
            if (i == 0) mStar.moveTo(x, y); else mStar.lineTo(x, y);
        }
        mStar.close();
        for (int i = 0; i < mRatingCount; i++) {
            float left = getPaddingLeft() + i * size * 1.2f;
            float filled = Math.max(0f, Math.min(1f, mRating - i));
            canvas.save();
            canvas.translate(left, getPaddingTop());
            mPaint.setColor(0xFFDDDDDD);
            canvas.drawPath(mStar, mPaint);
            if (filled > 0) {
                canvas.clipRect(0, 0, size * filled, size);
                mPaint.setColor(0xFFFFC107);
                canvas.drawPath(mStar, mPaint);
            }
            canvas.restore();
        }
    }
}
