/*
 * Fills a red heart drawn from the parametric heart curve, centered in the view and scaled by
 * rate. AnimThread loops, growing rate from 5 to 20 and then back to 5, and asks for a redraw
 * after each step.
 */
package com.obnotro.pure.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class LoveView extends View {

    private AnimThread at;
    private Paint paint;//画笔
    private Path path;//路径
    private float rate = 5;//幅值

    public LoveView(Context context) {
        super(context);

        init();
    }

    public LoveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        //实例化画笔
        paint = new Paint();
        //抗锯齿
        paint.setAntiAlias(true);
        //设置颜色
        paint.setColor(Color.RED);
        //设置风格
        paint.setStyle(Paint.Style.FILL);
        //设置描边宽度
        paint.setStrokeWidth(2);
        //实例化路径
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        path.reset();
        int width = getMeasuredWidth() / 2;
        int height = getMeasuredHeight() / 2;


        // At i = 0 the curve gives x = 0 and y = 13 - 5 - 2 - 1 = 5, so the path begins at the
        // curve's first point.
        path.moveTo(width, height - rate * 5);

        //心形参数方程，按 rate 缩放
        for (double i = 0; i <= 2 * Math.PI; i += 0.001) {

            // x spans -16 to 16, so at rate 5 the heart is 160 px wide; y is subtracted because
            // screen y grows downward.
            float x = (float) (16 * Math.sin(i) * Math.sin(i) * Math.sin(i));

            float y = (float) (13 * Math.cos(i) - 5 * Math.cos(2 * i) - 2 * Math.cos(3 * i) - Math.cos(4 * i));

            path.lineTo(width - x * rate, height - y * rate);
        }
        canvas.drawPath(path, paint);

    }

    private class AnimThread extends Thread {

        @Override
        public void run() {
            while (true) {
                // At 0.05 every 10 ms, going from 5 to 20 takes 300 steps, about 3 seconds.
                rate += 0.05;
                if (rate > 20) {
                    rate = 5;
                }

                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //刷新屏幕
                postInvalidate();
            }
        }
    }
}
