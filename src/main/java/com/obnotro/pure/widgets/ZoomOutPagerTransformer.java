/*
 * Scales ViewPager pages by their offset from the current page, enlarging the centred page and
 * shrinking neighbours down to MIN_SCALE.
 */
package com.obnotro.pure.widgets;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 缩放动画
 */
public class ZoomOutPagerTransformer implements ViewPager.PageTransformer {

    /**
     * Smallest scale for any page; 0.7 unless the one-argument constructor sets another.
     */
    private float MIN_SCALE = 0.7f;

    public ZoomOutPagerTransformer() {
    }

    public ZoomOutPagerTransformer(float minScale) {
        this.MIN_SCALE = minScale;
    }

    @Override
    public void transformPage(View page, float position) {
        // Pages beyond one width away get the floor. Example: position 0.5 scales to 1.2 - 0.35 =
        // 0.85; a page exceeds full size only when |position| < 0.29.
        if (position < -1 || position > 1) {
            //屏幕外的页面使用最小缩放
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else {
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // Both branches give 1.2 - 0.7 * |position| (1.2 at the centre), never below
            // MIN_SCALE.
            if (position < 0) {
                //左侧页面
                float scaleValue = Math.max(MIN_SCALE, 1.2f +  position * 0.7f);
                page.setScaleX(scaleValue);
                page.setScaleY(scaleValue);
            } else {
                //右侧页面
                float scaleValue = Math.max(MIN_SCALE, 1.2f - position * 0.7f);
                page.setScaleX(scaleValue);
                page.setScaleY(scaleValue);
            }

        }

    }
}
