/*
 * Stand-in for BubbleScroller (cdflynn, not served by any registry here): draws the section titles
 * of its adapter in a column down the view's end edge (start edge in RTL), the highlighted one
 * larger and coloured. A tap on the column reports that section as clicked; a drag along it
 * highlights the section under the finger, shows its title in a bubble beside the column and
 * reports the position. Touches elsewhere in the view pass through to the views under it.
 */
package cdflynn.android.library.scroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class BubbleScroller extends View {
    private static final int HIGHLIGHT_COLOR = 0xFF7C4DFF;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mColumnWidth;
    private final float mBubbleRadius;
    private final float mTextSize;
    private SectionScrollAdapter mAdapter;
    private ScrollerListener mListener;
    private boolean mRtl;
    private int mHighlight = -1;
    private boolean mDragging;
    private float mDownY;
    private float mTouchY;

    public BubbleScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mColumnWidth = 24 * density;
        mBubbleRadius = 28 * density;
        mTextSize = 11 * density;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mBubblePaint.setColor(HIGHLIGHT_COLOR);
    }

    public void setSectionScrollAdapter(SectionScrollAdapter adapter) {
        mAdapter = adapter;
        invalidate();
    }

    public void setScrollerListener(ScrollerListener listener) {
        mListener = listener;
    }

    public void setRtl(boolean rtl) {
        mRtl = rtl;
        invalidate();
    }

    public void showSectionHighlight(int section) {
        mHighlight = section;
        invalidate();
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getSectionCount();
    }

    private float columnX() {
        return mRtl ? mColumnWidth / 2 : getWidth() - mColumnWidth / 2;
    }

    private int sectionAt(float y) {
        int count = count();
        int section = (int) (y / getHeight() * count);
        return Math.max(0, Math.min(count - 1, section));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) return;
        float slot = getHeight() / (float) count;
        float x = columnX();
        for (int i = 0; i < count; i++) {
            boolean on = i == mHighlight;
            mTextPaint.setColor(on ? HIGHLIGHT_COLOR : Color.GRAY);
            mTextPaint.setTextSize(on ? mTextSize * 1.4f : mTextSize);
            canvas.drawText(mAdapter.getSectionTitle(i), x, slot * i + slot / 2 + mTextSize / 2, mTextPaint);
        }
        if (mDragging && mHighlight >= 0 && mHighlight < count) {
            float bx = mRtl ? mColumnWidth + mBubbleRadius * 1.5f : getWidth() - mColumnWidth - mBubbleRadius * 1.5f;
            float by = Math.max(mBubbleRadius, Math.min(getHeight() - mBubbleRadius, mTouchY));
            canvas.drawCircle(bx, by, mBubbleRadius, mBubblePaint);
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setTextSize(mTextSize * 2);
            canvas.drawText(mAdapter.getSectionTitle(mHighlight), bx, by + mTextSize * 0.7f, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        mTouchY = event.getY();
        int section = sectionAt(mTouchY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (Math.abs(event.getX() - columnX()) > mColumnWidth) return false;
                mDownY = mTouchY;
                mDragging = false;
                showSectionHighlight(section);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(mTouchY - mDownY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    return true;
                }
                mDragging = true;
                showSectionHighlight(section);
                if (mListener != null) {
                    mListener.onScrollPositionChanged(Math.max(0f, Math.min(1f, mTouchY / getHeight())), section);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging && mListener != null) mListener.onSectionClicked(section);
                mDragging = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
