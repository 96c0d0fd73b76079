package com.obnotro.pure.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.obnotro.pure.R;
import com.obnotro.pure.utils.ScreenUtils;

/**
 * Record button: a white dot, a translucent ring, and an arc for mProgressMs / max. The default max is
 * 10000. When progress reaches max it calls stopRecord.
 */
public class RecordBtn extends View {
    private Paint paint,mPaintFill,mTextPaint;
    private int ringColor;
    /**
     * 总进度动态画圆弧用的矩形
     */
    private RectF mOvalRectF;
    /**
     * 已录制时长
     */
    private long mProgressMs = 0;

    /**
     * 录制总时长
     */
    private long max = 100 * 100;


    private boolean showProgressText ;


    private OnRecordListener mOnRecordListener;
    public interface OnRecordListener{
        void stopRecord();
    }

    public RecordBtn(Context context) {
        this(context, null);
    }

    public RecordBtn(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RecordBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        ringColor = context.getResources().getColor(R.color.colorAccent);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);

        mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintFill.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        /**
         * 总进度动态画圆弧用的矩形
         */
        mOvalRectF = new RectF();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int innerCircle = ScreenUtils.dp2px(21);
        int circleX =getWidth() / 2;
        int circleY =getHeight() / 2;

        mPaintFill.setColor(ContextCompat.getColor(getContext(), R.color.white));
        canvas.drawCircle(circleX, circleY, innerCircle, mPaintFill);

        /**
         * 外圆
         */
        paint.setStrokeWidth(ScreenUtils.dp2px(12));
        paint.setColor(ContextCompat.getColor(getContext(), R.color.white_alpha_50));
        canvas.drawCircle(circleX, circleY, ScreenUtils.dp2px(27), paint);
        /**
         * 画布上画矩形区域，你指定矩形的4个顶点就行
         * 1.弧形进度条
         */
        paint.setStrokeWidth(ScreenUtils.dp2px(5));
        // The arc starts at 270, the top, and sweeps mProgressMs * 360 / max clockwise. Example: 2500
        // of 10000 draws a quarter ring.
        paint.setColor(ringColor);
        // The oval is inset by half the 5 dp stroke and uses the width for both axes, so it
        // assumes a square view. Example: 80 px wide with a 10 px stroke gives radius 35.
        mOvalRectF.set(circleX - (getWidth() - ScreenUtils.dp2px(5))/2.0f, circleY - (getWidth() - ScreenUtils.dp2px(5))/2.0f,
                circleX + (getWidth() - ScreenUtils.dp2px(5))/2.0f, circleY + (getWidth() - ScreenUtils.dp2px(5))/2.0f);

        /**
         * 画圆弧，单位是度，根据已录制时长/录制总时长所占比例算出弧形进度
         */
        canvas.drawArc(mOvalRectF, 270,  mProgressMs * 360.0f / max, false, paint);

        /**
         * 2.数字显示
         */
        if(showProgressText) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);//要注意，这个财文字的中心位置
            mTextPaint.setFakeBoldText(true);
            mTextPaint.setTextSize(ScreenUtils.sp2px(18));
            mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));

            //文字竖直居中的基线
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            // A baseline of centerY - (top + bottom) / 2 centers the glyph box on circleY.
            int textY = (int) (circleY - fontMetrics.top / 2 - fontMetrics.bottom / 2);


            // Shows mProgressMs / 1000, truncated. With the default max this counts from 0 to 10.
            String secondsText = mProgressMs/1000 + "";
            canvas.drawText(secondsText, circleX, textY, mTextPaint);
        }
        // Completion is detected while drawing, on the frame after mProgressMs reaches max. Without a
        // listener, mProgressMs stays at max and the text keeps showing.
        if(mProgressMs >= max && mOnRecordListener != null){
            showProgressText = false;
            mProgressMs = 0;
            mOnRecordListener.stopRecord();
        }

    }

    public synchronized long getMax(){
        return max;
    }

    /**
     * Negative values throw. The current mProgressMs is not re-clamped to the new max.
     */
    public synchronized void setMax(int max){
        if(max < 0){
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized long getSecond() {
        return mProgressMs;
    }

    /**
     * Negative values throw, and values above max are clamped to max. postInvalidate lets this be
     * called from any thread.
     */
    public synchronized void setSecond(long progressMs) {
        if(progressMs < 0){
            throw new IllegalArgumentException("mSecond not less than 0");
        }
        if(progressMs >= max){
            this.mProgressMs = max;
        }
        if(progressMs < max){
            this.mProgressMs = progressMs;
        }
        postInvalidate();
    }

    public void setShowProgressText(boolean showProgressText) {
        this.showProgressText = showProgressText;
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        mOnRecordListener = onRecordListener;
    }
}
