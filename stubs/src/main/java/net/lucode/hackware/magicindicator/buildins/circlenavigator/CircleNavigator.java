/*
 * Stand-in for MagicIndicator's CircleNavigator (not served by any registry here): a centred row
 * of circleCount outlined dots with a filled dot on the current page, which slides with the pager
 * when followTouch is on and jumps on selection otherwise.
 */
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * Draws circleCount outlined dots with a 3 dp radius, a 1 dp stroke and 8 dp gaps, plus a filled
 * dot that slides with positionOffset while followTouch is on and jumps on selection otherwise. In
 * this stub the radius and stroke are fixed and the dots cannot be tapped, unlike the library's,
 * which has setters for both and a click listener.
 */
public class CircleNavigator extends View implements IPagerNavigator {
    private final int mRadius;
    private final int mStrokeWidth;
    private int mCircleColor;
    private int mCircleSpacing;
    private int mCircleCount;
    private int mCurrentIndex;
    private boolean mFollowTouch = true;
    private float mIndicatorX;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleNavigator(Context context) {
        super(context);
        mRadius = UIUtil.dip2px(context, 3);
        mStrokeWidth = UIUtil.dip2px(context, 1);
        mCircleSpacing = UIUtil.dip2px(context, 8);
    }

    private int contentWidth() {
        return mCircleCount * mRadius * 2 + Math.max(mCircleCount - 1, 0) * mCircleSpacing + mStrokeWidth * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = contentWidth() + getPaddingLeft() + getPaddingRight();
        int height = mRadius * 2 + mStrokeWidth * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float circleX(int index) {
        float start = (getWidth() - contentWidth()) / 2f + mStrokeWidth + mRadius;
        return start + index * (mRadius * 2 + mCircleSpacing);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mIndicatorX = circleX(mCurrentIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        mPaint.setColor(mCircleColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        for (int i = 0; i < mCircleCount; i++) {
            canvas.drawCircle(circleX(i), y, mRadius, mPaint);
        }
        if (mCircleCount > 0) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mIndicatorX, y, mRadius, mPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!mFollowTouch || mCircleCount == 0) return;
        int current = Math.min(position, mCircleCount - 1);
        int next = Math.min(position + 1, mCircleCount - 1);
        mIndicatorX = circleX(current) + (circleX(next) - circleX(current)) * positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentIndex = position;
        if (!mFollowTouch) {
            mIndicatorX = circleX(position);
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
        requestLayout();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    public int getCircleCount() {
        return mCircleCount;
    }

    public void setCircleCount(int circleCount) {
        mCircleCount = circleCount;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
        invalidate();
    }

    public int getCircleSpacing() {
        return mCircleSpacing;
    }

    public void setCircleSpacing(int circleSpacing) {
        mCircleSpacing = circleSpacing;
    }

    public boolean isFollowTouch() {
        return mFollowTouch;
    }

    public void setFollowTouch(boolean followTouch) {
        mFollowTouch = followTouch;
    }
}
