/*
 * Draws a 3x3 prize grid whose middle cell is a "GO" button and whose eight outer cells show a
 * prize icon and caption, then runs a highlight around the outer ring clockwise until it lands on
 * a chosen prize. setData must come first: it fills rewardTexts and queues icon loads, both
 * indexed by grid cell with cell 4 reserved for the button. A press and release on the button
 * calls the listener's onLuckAnimationStart, and the caller then passes a prize id to start. A
 * background thread advances currentPosition, first speeding up and then slowing down, and posts
 * redraws to the UI thread, which reads the same fields in onDraw. When the ring stops,
 * onLuckAnimationEnd is called 200 ms later.
 */
package com.obnotro.pure.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.R;
import com.obnotro.pure.imageloader.ImageConfig;
import com.obnotro.pure.imageloader.ImageLoader;
import com.obnotro.pure.model.response.WheelConfigResponse;

import java.util.ArrayList;
import java.util.List;

public class LuckyDrawView extends View {

    private static final String TAG = "LuckyDrawView";
    private static final int DEFAULT_SPEED = 150; // 定义默认速度
    private static final int MIN_SPEED = 80; // 定义最小速度
    private Paint bgPaint;
    private Paint cellPaint;
    private Paint cellTextPaint;
    private int innerWidth;
    private int innerHeight;
    private int eachWidth;
    private int eachHeight;
   /**
    * Caption of the center cell; setData also stores it in rewardTexts at index 4.
    */
   String start =  "GO";// 中间的文字
    float scale = 1f;
    /**
     * Index into positions (0..7) of the highlighted ring step; -1 before any run, so no cell is
     * highlighted.
     */
    private int currentPosition = -1;
    /**
     * Grid cell (0..8) where the run must end, set by start from a prize id; -1 until a match is
     * found.
     */
    private int stopPosition = -1;
    private int currentLoopCount = 0;
    /**
     * Slowing begins once the ring has wrapped to step 0 more than this many times, that is on the
     * seventh wrap.
     */
    private static final int LOOP_COUNT = 6 ;
    private List<WheelConfigResponse.Prize> data;
    private int mWidth, mHeight, radiusBg;
    private RectF mCenterButtonRectF;
    /**
     * Pixel gap around and between cells; each axis holds four gaps, two outer and two between the
     * three cells.
     */
    private int innerEachGap = dip2px(6);

    private boolean onTouchCenter = false;
    /**
     * Prize icons indexed by grid cell, filled asynchronously by loadBitmap; slot 4 is never
     * assigned.
     */
    private Bitmap[] mBitmap = new Bitmap[9];

    /**
     * Maps each ring step to a grid cell (row*3+col), walking the outer cells clockwise from the
     * top-left; for example step 3 is cell 5, the middle-right.
     */
    private int[] positions = new int[]{0, 1, 2, 5, 8, 7, 6, 3};
    private boolean isRuning = false;

    /**
     * Caption per grid cell with the center text at index 4, so past the middle the grid index is
     * one more than the prize list index.
     */
    private List<String> rewardTexts = new ArrayList<>(9);

    /**
     * Set by the worker thread once enough laps are done; it switches getInterruptTime from
     * speeding up to slowing down.
     */
    private boolean isTryToStop = false;

    private OnLuckAnimationEndListener mLuckAnimationEndListener;

    public void setLuckAnimationEndListener(OnLuckAnimationEndListener mLuckAnimationEndListener) {
        this.mLuckAnimationEndListener = mLuckAnimationEndListener;
    }


    public LuckyDrawView(Context context) {
        this(context, null);
    }

    public LuckyDrawView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int currentTotal = 0;
    private int currentSpeed = DEFAULT_SPEED;

    /**
     * Returns the sleep in ms before the next step. While speeding up, the first seven calls keep
     * 150; from the eighth call it drops 10 per call and reaches the floor of 80 on call 14. While
     * stopping, it adds 10 per call up to 150, so going from 80 back to 150 takes seven calls.
     */
    private long getInterruptTime() {
        currentTotal++;
        if (isTryToStop) {
            currentSpeed = currentSpeed + 10;
            if (currentSpeed > DEFAULT_SPEED) {
                currentSpeed = DEFAULT_SPEED;
            }
        } else {
            if (currentTotal / 8 > 0) {
                currentSpeed -= 10;
            }
            if (currentSpeed < MIN_SPEED) {
                currentSpeed = MIN_SPEED;
            }
        }
        return currentSpeed;
    }

    /**
     * Converts dp to px using the system display density and rounds by adding 0.5; it needs no
     * view context, so field initializers can call it.
     */
    public static int dip2px(float dipValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Maps a prize id to a grid cell. List items 0-3 go to cells 0-3, and later items shift by one
     * to skip the center, so list index 5 becomes cell 6. If no id matches, stopPosition keeps its
     * previous value. Returns false only when setData has not been called.
     */
    public boolean start(int stopId) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).getId() == stopId) {
                    if (i < 4) {
                        stopPosition = i;
                    } else {
                        stopPosition = i + 1;
                    }
                    break;
                }
            }
            speed = DEFAULT_SPEED;
            startPressScaleAnim();
            startLoop();
            return true;
        }
        return false;
    }



    int speed = MIN_SPEED;


    public LuckyDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setStrokeJoin(Paint.Join.ROUND);
        bgPaint.setAntiAlias(true);
        bgPaint.setDither(true);
        bgPaint.setColor(0xFFFF356B);

        cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellPaint.setStyle(Paint.Style.FILL);
        cellPaint.setColor(Color.WHITE);

        cellTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellTextPaint.setTextSize(sp2px(context, 12));
        cellTextPaint.setColor(Color.WHITE);
        cellTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        cellTextPaint.setAntiAlias(true);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        onTouchCenter = false;

                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // A press counts only if the button rect has already been drawn and no run
                        // is in progress.
                        if (mCenterButtonRectF != null && mCenterButtonRectF.contains(x, y) && !isRuning) {
                            if (scale != 0.8f) {
                                scale = 0.8f;
                                invalidate();
                            }
                            onTouchCenter = true;

                        }


                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                    case MotionEvent.ACTION_UP:

                        // Releasing the touch only notifies the listener, which must call start
                        // itself. The release position is not checked once the press began on the
                        // center.
                        if (onTouchCenter && mLuckAnimationEndListener != null) {
                            mLuckAnimationEndListener.onLuckAnimationStart();
                        }

                        onTouchCenter = false;

                        break;
                }
                // Consuming every event keeps the rest of the gesture coming after ACTION_DOWN.
                return true;
            }
        });
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = getWidth();
        mHeight = getHeight();

        radiusBg = mWidth / 40;

        // Example: a 300 px wide view with an 18 px gap (6 dp at density 3) gives innerWidth 228,
        // so each cell is 76 px wide.
        innerWidth = mWidth - innerEachGap * 4;
        innerHeight = mHeight - innerEachGap * 4;

        eachWidth = innerWidth / 3;
        eachHeight = innerHeight / 3;

        if (data != null) {
            drawNineCell(canvas);
        }

    }
    /**
     * Column i%3 and row i/3 each step by one cell plus one gap. For example, cell 5 has left =
     * gap + 2*(eachWidth+gap) and top = gap + (eachHeight+gap).
     */
    private void drawCell(Canvas canvas, int i) {
        RectF mRectF = new RectF();

        int left = innerEachGap + (i % 3) * (eachWidth + innerEachGap);
        int top = innerEachGap + (i / 3) * (eachHeight + innerEachGap);
        int right = left + eachWidth;
        int bottom = top + eachHeight;

        mRectF.set(left, top, right, bottom);

        Rect textBounds = new Rect();
        if (i == 4) {
            // 中间的抽奖按钮

            Bitmap  bitmap =
            Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_vip_lucky_center),eachWidth , eachHeight, false);
            canvas.drawBitmap(bitmap, mRectF.left,mRectF.top, null);


            cellTextPaint.setColor(Color.WHITE);
            cellTextPaint.setTextSize(sp2px(getContext(), 24));
            // Stores the center cell's bounds for hit testing; the field stays null until the
            // first draw with data.
            mCenterButtonRectF = new RectF(mRectF);


            // Centers the text horizontally by subtracting half its measured width, and vertically
            // using getTextDiffY.
            canvas.drawText(start,
                    mRectF.centerX() - cellTextPaint.measureText(start) / 2f,
                    mRectF.centerY() + getTextDiffY(cellTextPaint),
                    cellTextPaint);

        } else {
            cellTextPaint.setTextSize(sp2px(getContext(), 12));
            cellTextPaint.setColor( 0xFF8C8C8C);



            // Uses the selected background when the active ring step maps to this grid cell.
            if (currentPosition != -1 && i == positions[currentPosition]) {
                L.d("TAG", "draw currentPosition=" + currentPosition + " i=" + i);

                canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_vip_lucky_select),eachWidth , eachHeight, false), mRectF.left, mRectF.top, null   );
            } else {
                canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_vip_lucky_normal),eachWidth , eachHeight, false), mRectF.left, mRectF.top, null  );


            }





            // 在小格子的上部（居中）绘制一个小图片
            int iconWidth = eachWidth / 2;
            int iconHeight = eachHeight / 3;
            // The icon is half the cell wide, so starting a quarter cell left of the center places
            // it in the middle.
            float mLeft = mRectF.centerX() - eachWidth / 4;
            float mTop = mRectF.top + dip2px(10);

            if (mBitmap[i] != null) {
                canvas.drawBitmap(Bitmap.createScaledBitmap(mBitmap[i], iconWidth, iconHeight, false), mLeft, mTop, null);
            }

            // 下方绘制多行文本
            String[] lines = rewardTexts.get(i).split("\\n");
            float mTextY = mTop + iconHeight + dip2px(15);
            for (int j = 0; j < lines.length; j++) {
                // A single-line caption is pushed a further 8 dp down.
                if (lines.length == 1) {
                    mTextY += dip2px(8);
                }
                canvas.drawText(lines[j], mRectF.centerX() - cellTextPaint.measureText(lines[j]) / 2f, mTextY, cellTextPaint);
                cellTextPaint.getTextBounds(lines[j], 0, lines[j].length(), textBounds);
                // The next baseline moves down by this line's measured height plus 5 dp.
                mTextY += textBounds.height() + dip2px(5);
            }
        }


    }

    private void drawNineCell(Canvas canvas) {
        for (int i = 0; i < 9; i++) {
            drawCell(canvas, i);
        }
    }


    /**
     * Returns the offset from a center y to the baseline that centers text vertically: half the
     * ascent-to-descent span minus the descent. For example, ascent -28 and descent 8 give 18 - 8
     * = 10 px below center.
     */
    private float getTextDiffY(Paint p) {
        Paint.FontMetrics fm = p.getFontMetrics();
        return Math.abs(fm.descent - fm.ascent) / 2 - fm.descent;
    }

    /**
     * Each call resets the step and lap counters and starts a new thread running action.
     */
    private void startLoop() {
        if (data == null)
            return;
        currentLoopCount = 0;
        currentPosition = 0;
        Thread t = new Thread(action);
        t.start();
    }


    private Runnable action = new Runnable() {
        @Override
        public void run() {
            // Resets the speed state so every run begins at 150 ms per step.
            isRuning = true;
            isTryToStop = false;
            currentSpeed = DEFAULT_SPEED;
            currentTotal = 0;
            while (isRuning) {
                try {
                    Thread.sleep(getInterruptTime());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!isRuning) {
                    break;
                }
                // Each wrap to step 0 counts one lap. Starting from step 0, the seventh wrap comes
                // after 56 steps and sets isTryToStop.
                currentPosition = (currentPosition + 1) % 8;
                if (currentPosition == 0) {
                    currentLoopCount++;
                }
                L.d("TAG", "run currentPosition=" + currentPosition + " stopPosition=" + stopPosition);
                if (currentLoopCount > LOOP_COUNT) {
                    isTryToStop = true;
                }
                // The loop stops only after slowing has climbed back to 150 ms and the highlighted
                // cell equals the target. A stopPosition that no ring step maps to keeps the loop
                // going.
                if (isTryToStop && currentSpeed == DEFAULT_SPEED && positions[currentPosition] == stopPosition) {
                    isRuning = false;
                    // The listener receives the grid cell index and its caption, 200 ms later on
                    // the UI thread.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mLuckAnimationEndListener != null) {
                                mLuckAnimationEndListener.onLuckAnimationEnd(stopPosition, rewardTexts.get(stopPosition));

                            }
                        }
                    }, 200);


                }
                // The redraw is posted so that invalidate runs on the UI thread and not on the
                // worker thread.
                post(() -> invalidate());
            }
        }
    };

    /**
     * Expects eight prizes, so that size/2 is 4: cells 0-3 take items 0-3, cell 4 takes the center
     * text, and cells 5-8 take items 4-7. A shorter list makes data.get throw.
     */
    public void setData(List<WheelConfigResponse.Prize> data) {
        rewardTexts.clear();
        this.data = data;

        for (int i = 0; i < 9; i++) {

            if (i == this.data.size() / 2) {
                rewardTexts.add(start);
            } else if (i < this.data.size() / 2) {
                rewardTexts.add(data.get(i).prize);
                final int index = i;
                loadBitmap(data.get(i).imageUrl, index);
            } else {
                rewardTexts.add(data.get(i - 1).prize);
                final int index = i;
                loadBitmap(data.get(i - 1).imageUrl, index);
            }
        }
    }


    /**
     * Requests the image through ImageLoader using the current cell size, which is 0 before the
     * first onDraw. When ready, the bitmap is stored at the grid index and the view redraws.
     */
    private void loadBitmap(String url, final int index) {

            ImageLoader.getInstance().display(getContext(), new ImageConfig.Builder()
                    .url(url)
                    .setHeight(eachHeight)
                    .setWith(eachWidth)
                    .asBitmap()
                    .intoTarget(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            mBitmap[index] = bitmap;
                            invalidate();
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    })
                    .cacheStrategy(2)
                    .build());
        }

    /**
     * Animates scale from 0.8 back to 1 over 300 ms and invalidates on each frame.
     */
    private void startPressScaleAnim() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.8f, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }


    /**
     * onLuckAnimationStart fires when a center press is released; onLuckAnimationEnd receives the
     * final grid cell index and that cell's caption.
     */
    public interface OnLuckAnimationEndListener {
        void onLuckAnimationEnd(int position, String text);

        void onLuckAnimationStart();
    }
}
