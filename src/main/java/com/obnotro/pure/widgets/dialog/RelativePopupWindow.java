/*
 * Works out a window position for the popup from the anchor's location in its window, the anchor's
 * size and the popup's own measured size. The vertical and horizontal codes are resolved
 * separately, and each is added to the caller's x and y offsets. When fitInScreen is set, the
 * result is clamped to the anchor's visible display frame. The content view must be set before
 * showOnAnchor is called, because its size is measured there.
 */
package com.obnotro.pure.widgets.dialog;

import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow placed relative to an anchor view: vertically CENTER 0, ABOVE 1, BELOW 2,
 * ALIGN_TOP 3, ALIGN_BOTTOM 4; horizontally CENTER 0, LEFT 1, RIGHT 2, ALIGN_LEFT 3,
 * ALIGN_RIGHT 4; then moved by x, y. With fitInScreen it is kept inside the window.
 */
public class RelativePopupWindow extends PopupWindow {

    public void showOnAnchor(View anchor, int vertPos, int horizPos, boolean fitInScreen) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0, fitInScreen);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y, boolean fitInScreen) {
        // Clipping is enabled only when the popup is meant to stay inside the screen.
        setClippingEnabled(fitInScreen);
        View contentView = getContentView();
        // The content is measured with unspecified bounds to learn its natural size before it is
        // shown, so large content is not limited here.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = contentView.getMeasuredWidth();
        int height = contentView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int anchorX = location[0];
        int anchorY = location[1];

        switch (vertPos) {
            // For an anchor at y=200 that is 50 tall and a popup 100 tall, ABOVE gives y=100,
            // BELOW gives 250, ALIGN_TOP gives 200, ALIGN_BOTTOM gives 150, and CENTER gives
            // 200+(50-100)/2=175.
            case 1: y += anchorY - height; break;
            case 2: y += anchorY + anchor.getHeight(); break;
            case 3: y += anchorY; break;
            case 4: y += anchorY + anchor.getHeight() - height; break;
            // Any unknown code is treated as CENTER. The same holds for the horizontal switch.
            default: y += anchorY + (anchor.getHeight() - height) / 2; break;
        }
        switch (horizPos) {
            case 1: x += anchorX - width; break;
            case 2: x += anchorX + anchor.getWidth(); break;
            case 3: x += anchorX; break;
            case 4: x += anchorX + anchor.getWidth() - width; break;
            default: x += anchorX + (anchor.getWidth() - width) / 2; break;
        }
        if (fitInScreen) {
            Rect frame = new Rect();
            anchor.getWindowVisibleDisplayFrame(frame);
            // The inner min keeps the right edge in the frame and the outer max keeps the left
            // edge in it. If the popup is wider than the frame, the left edge wins.
            x = Math.max(frame.left, Math.min(x, frame.right - width));
            y = Math.max(frame.top, Math.min(y, frame.bottom - height));
        }
        showAtLocation(anchor, android.view.Gravity.NO_GRAVITY, x, y);
    }
}
