/*
 * Centers a text view's text together with one compound drawable by shifting the canvas before the
 * normal text drawing runs. Only the first non-null drawable among left, top and right is used.
 * The offset is half the space left over after the text, the drawable padding and the drawable's
 * intrinsic size.
 */
package com.obnotro.pure.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.obnotro.pure.utils.SystemUtils;

public class DrawableCenterTextView extends AppCompatTextView {

    /**
     * Reused by every top-drawable draw to receive the text bounds, so onDraw allocates no Rect.
     */
    private final Rect rect = new Rect();

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                // Example: a view width of 300, text width of 100, padding of 10 and drawable
                // width of 40 give a body of 150, so the canvas moves right by (300 - 150) / 2 =
                // 75.
                float textWidth = getPaint().measureText(getText().toString());
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawablePadding + drawableWidth;
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            } else {
                Drawable drawableTop = drawables[1];
                if (drawableTop != null) {
                    // The height comes from the bounds of the drawn glyphs, not from the font's
                    // line height.
                    getPaint().getTextBounds(getText().toString(), 0, getText().toString().length(), rect);
                    float textHeight = rect.height();
                    int drawablePadding = getCompoundDrawablePadding();
                    int drawableHeight = drawableTop.getIntrinsicHeight();
                    float bodyHeight = textHeight + drawablePadding + drawableHeight;
                    canvas.translate(0, (getHeight() - bodyHeight) / 2);
                } else {
                    Drawable drawableRight = drawables[2];
                    if (drawableRight != null) {
                        float textWidth = getPaint().measureText(getText().toString());
                        int drawablePadding = getCompoundDrawablePadding();
                        int drawableWidth = drawableRight.getIntrinsicWidth();
                        float bodyWidth = textWidth + drawablePadding + drawableWidth;
                        // The right drawable sits at the right edge, so the offset is applied
                        // towards negative x.
                        if (SystemUtils.isRTL()) {
                            canvas.translate(-(getWidth() - bodyWidth) / 2, 0);
                        } else {
                            canvas.translate(-(getWidth() - bodyWidth) / 2, 0);
                        }
                    }
                }
            }
        }

        // Runs after the translation, so the text and drawables land on the shifted canvas.
        super.onDraw(canvas);
    }
}
