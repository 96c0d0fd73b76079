/*
 * Stand-in for iOS-SwitchView (vn.luongvo.widget.iosswitchview, not served by any registry here):
 * an iOS-style switch, a rounded track (green when on, grey when off) with a white knob. A tap
 * toggles it and tells the OnCheckedChangeListener; setChecked() changes it without telling.
 */
package vn.luongvo.widget.iosswitchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SwitchView extends View {
    private boolean mChecked;
    private OnCheckedChangeListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    /**
     * The attrs only reach View. The library's own XML attributes for the starting checked state
     * and the on and off colours are not read, so this switch always starts off with fixed
     * colours.
     */
    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> {
            setChecked(!mChecked);
            if (mListener != null) mListener.onCheckedChanged(this, mChecked);
        });
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (51 * density), widthMeasureSpec),
                resolveSize((int) (31 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        mRect.set(0, 0, w, h);
        mPaint.setColor(mChecked ? 0xFF4CD964 : 0xFFE5E5E5);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        float inset = h / 16;
        float radius = h / 2 - inset;
        mPaint.setColor(0xFFFFFFFF);
        // Unlike the library, which slides the knob, the knob here jumps to its new end at the
        // next redraw.
        canvas.drawCircle(mChecked ? w - inset - radius : inset + radius, h / 2, radius, mPaint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchView switchView, boolean isChecked);
    }
}
