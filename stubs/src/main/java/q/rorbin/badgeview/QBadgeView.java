/*
 * Stand-in for the badgeview library's QBadgeView (q.rorbin.badgeview, not served by any registry
 * here): bindTarget() wraps the target in a container of the target's size and lays this view over
 * it, drawing the number (99+ above 99, a dot below 0, nothing for 0) in a pill at the top end
 * corner, moved in by the gravity offsets. Dragging the badge away is not offered.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

public class QBadgeView extends View implements Badge {
    private int mBackgroundColor = 0xFFE84E40;
    private Drawable mBackgroundDrawable;
    private String mBadgeText;
    private float mPadding;
    private float mOffsetX;
    private float mOffsetY;
    private boolean mShowShadow = true;
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public QBadgeView(Context context) {
        super(context);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        mPadding = DisplayUtil.dp2px(context, 4);
        mOffsetX = mOffsetY = DisplayUtil.dp2px(context, 1);
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (targetView == null) {
            throw new IllegalStateException("targetView can not be null");
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewParent parent = targetView.getParent();
        if (!(parent instanceof ViewGroup)) {
            throw new IllegalStateException("targetView must have a parent");
        }
        if (parent instanceof BadgeContainer) {
            ((BadgeContainer) parent).addView(this);
        } else {
            ViewGroup targetParent = (ViewGroup) parent;
            int index = targetParent.indexOfChild(targetView);
            ViewGroup.LayoutParams lp = targetView.getLayoutParams();
            targetParent.removeView(targetView);
            BadgeContainer container = new BadgeContainer(getContext());
            if (targetParent instanceof RelativeLayout) {
                container.setId(targetView.getId());
            }
            targetParent.addView(container, index, lp);
            container.addView(targetView);
            container.addView(this);
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        mBadgeText = badgeNum < 0 ? "" : badgeNum > 99 ? "99+" : badgeNum > 0 ? String.valueOf(badgeNum) : null;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBackgroundColor = color;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackground(Drawable drawable) {
        mBackgroundDrawable = drawable;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? DisplayUtil.dp2px(getContext(), offsetX) : offsetX;
        mOffsetY = isDpValue ? DisplayUtil.dp2px(getContext(), offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        mShowShadow = showShadow;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mTextPaint.setTextSize(isSpValue
                ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics())
                : size);
        invalidate();
        return this;
    }

    /**
     * In the library, a non-null listener here also lets the user drag the badge off its target.
     * This stub keeps no listener and does not turn on dragging.
     */
    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        // The badge cannot be dragged here, so the listener is never called.
        return this;
    }

    /** The text the badge shows now: null when hidden, "" for a dot. */
    public String getBadgeText() {
        return mBadgeText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBadgeText == null) return;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float height = mBadgeText.isEmpty() ? mPadding * 2 : textHeight + mPadding;
        float width = Math.max(height, mTextPaint.measureText(mBadgeText) + mPadding * 2);
        mRect.set(getWidth() - mOffsetX - width, mOffsetY, getWidth() - mOffsetX, mOffsetY + height);
        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setBounds((int) mRect.left, (int) mRect.top, (int) mRect.right, (int) mRect.bottom);
            mBackgroundDrawable.draw(canvas);
        } else {
            mBackgroundPaint.setColor(mBackgroundColor);
            if (mShowShadow) {
                mBackgroundPaint.setShadowLayer(mPadding / 2, 0, mPadding / 4, 0x33000000);
            } else {
                mBackgroundPaint.clearShadowLayer();
            }
            canvas.drawRoundRect(mRect, height / 2, height / 2, mBackgroundPaint);
        }
        if (!mBadgeText.isEmpty()) {
            canvas.drawText(mBadgeText, mRect.centerX(), mRect.centerY() - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
    }

    /** Holds the target and the badge over it, sized as the target. */
    private static class BadgeContainer extends ViewGroup {
        BadgeContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View target = null;
            for (int i = 0; i < getChildCount(); i++) {
                if (!(getChildAt(i) instanceof QBadgeView)) target = getChildAt(i);
            }
            if (target == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }
            target.measure(widthMeasureSpec, heightMeasureSpec);
            int width = target.getMeasuredWidth();
            int height = target.getMeasuredHeight();
            setMeasuredDimension(width, height);
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != target) {
                    getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            }
        }
    }
}
