/*
 * Draws four concentric thin rings at the view's centre and, while a sweep runs, pulses each
 * radius and fades its opacity in on an RxJava interval timer. startSweep records a wall-clock
 * start time; each 80 ms tick writes the radius and alpha fields through newCircle and newAlpha,
 * then calls invalidate so onDraw reads them. Elapsed time sets each ring's phase, while the tick
 * counter only decides when a ring joins. A detach stops the timer but keeps the disposable so
 * reattaching restarts the sweep, whereas stopSweep clears it.
 */
package com.obnotro.pure.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.obnotro.pure.http.schedulers.SchedulerProvider;
import com.obnotro.pure.utils.ColorUtils;
import com.obnotro.pure.utils.ScreenUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SweepView extends View {

    public SweepView(Context context) {
        this(context, null);
    }

    /**
     * Field initializers run before this body even though they are declared below, so the shared
     * paint starts with circleColor.
     */
    public SweepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint.setColor(circleColor);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(ScreenUtils.dp2px(1));
    }

    /**
     * Base radii converted from dp per instance; each ring pulses up to 1.38 times its base, e.g.
     * 76 dp up to about 105 dp.
     */
    private int initCircle1Radius = ScreenUtils.dp2px(76);
    private int initCircle2Radius = ScreenUtils.dp2px(116);
    private int initCircle3Radius = ScreenUtils.dp2px(165);
    private int initCircle4Radius = ScreenUtils.dp2px(220);

    /**
     * Length in ms of one pulse cycle: the first half grows a radius, the second half shrinks it
     * back.
     */
    private long mDuration = 1600;
    private Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * Both the tick period in ms and the phase lag between neighbouring rings, so ring k runs (k -
     * 1) * 80 ms behind ring 1.
     */
    private int mSpeed = 80;
    private int circle1Radius = initCircle1Radius;
    private int circle2Radius = initCircle2Radius;
    private int circle3Radius = initCircle3Radius;
    private int circle4Radius = initCircle4Radius;


    /**
     * Zero until a sweep writes them; each is updated only inside its tick window and then holds
     * its last value.
     */
    private int alpha1 = 0;
    private int alpha2 = 0;
    private int alpha3 = 0;
    private int alpha4 = 0;
    private int circleColor = Color.parseColor("#FFFFFF");

    private Paint mCirclePaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is shared, so its colour is reset before every ring to apply that ring's own
        // alpha.
        mCirclePaint.setColor(ColorUtils.setAlphaComponent(circleColor, alpha1));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circle1Radius, mCirclePaint);
        mCirclePaint.setColor(ColorUtils.setAlphaComponent(circleColor, alpha2));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circle2Radius, mCirclePaint);
        mCirclePaint.setColor(ColorUtils.setAlphaComponent(circleColor, alpha3));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circle3Radius, mCirclePaint);
        mCirclePaint.setColor(ColorUtils.setAlphaComponent(circleColor, alpha4));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, circle4Radius, mCirclePaint);
    }

    private Disposable mDisposable;
    private long mStartTime;
    int index;

    public void startSweep() {
        index = 0;
        mStartTime = System.currentTimeMillis();
        // Disposing any running subscription first stops two timers from writing the same fields.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable =
                Observable.interval(mSpeed, TimeUnit.MILLISECONDS)
                        .compose(SchedulerProvider.applySchedulers())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                // Ring k starts moving once index reaches k, staggering the rings
                                // one tick apart.
                                if (index > 0) {
                                    circle1Radius = newCircle(1,initCircle1Radius);
                                }
                                if (index > 1) {
                                    circle2Radius = newCircle(2,initCircle2Radius);
                                }
                                if (index > 2) {
                                    circle3Radius = newCircle(3,initCircle3Radius);
                                }
                                if (index > 3) {
                                    circle4Radius = newCircle(4,initCircle4Radius);
                                }
                                // Ticks fire at roughly (index + 1) * 80 ms, so each window closes
                                // near where newAlpha hits its cap: index 9 is about 800 ms, phase
                                // 0.5, alpha 255 for ring 1.
                                if (index > 0 && index < 10) {
                                    alpha1 = newAlpha(1);
                                }
                                if (index > 6 && index < 11) {
                                    alpha2 = newAlpha(2);
                                }
                                if (index > 7 && index < 12) {
                                    alpha3 = newAlpha(3);
                                }
                                if (index > 8 && index < 13) {
                                    alpha4 = newAlpha(4);
                                }
                                index++;
                                invalidate();
                            }
                        });
    }


    /**
     * Turns elapsed time, lagged by (item - 1) * mSpeed, into a phase in the 1600 ms cycle. Ring 1
     * eases from 0 to 255 over the first half; the others stay at 0 for the first quarter, ease up
     * in the second and cap at 204, 153 or 102. Example: item 2 at 720 ms gives (720 - 80) / 1600
     * = 0.4, eased input 0.6, output about 0.65, so 255 * 0.65 * 0.8 = 133.
     */
    private int newAlpha(int item) {
        float percent;
        if (item == 1) {
            percent = (System.currentTimeMillis() - mStartTime) % mDuration * 1.0f / mDuration;
        } else {
            percent = (System.currentTimeMillis() - mStartTime - (item - 1) * mSpeed) % mDuration * 1.0f / mDuration;
        }
        if (item == 1) {
            if (percent <= 0.5) {
                return (int) (255 * mInterpolator.getInterpolation(percent * 2));
            } else {
                return 255;
            }
        } else if (item == 2) {
            if (percent <= 0.25) {
                return 0;
            } else if (percent <= 0.5) {
                return (int) (255 * mInterpolator.getInterpolation(((float) (percent - 0.25)) * 4) * 0.8);
            } else {
                return (int) (255 * 0.8);
            }
        } else if (item == 3) {
            if (percent <= 0.25) {
                return 0;
            } else if (percent <= 0.5) {
                return (int) (255 * mInterpolator.getInterpolation(((float) (percent - 0.25)) * 4) * 0.6);
            } else {
                return (int) (255 * 0.6);
            }
        } else {
            if (percent <= 0.25) {
                return 0;
            } else if (percent <= 0.5) {
                return (int) (255 * mInterpolator.getInterpolation(((float) (percent - 0.25)) * 4) * 0.4);
            } else {
                return (int) (255 * 0.4);
            }
        }
    }

    /**
     * Uses the same lagged phase as newAlpha; the radius eases up to 1.38 times its base, then
     * back, meeting at 1.38 times at phase 0.5. Example: base 100 at phase 0.25 gives eased 0.5,
     * so 100 + 38 * 0.5 = 119.
     */
    private int newCircle(int item,int circleRadius) {
        float percent = (System.currentTimeMillis() - mStartTime - (item - 1) * mSpeed) % mDuration * 1.0f / mDuration;
        if (percent <= 0.5) {
            return (int) (circleRadius + 0.38 * circleRadius * mInterpolator.getInterpolation(percent * 2));
        } else {
            return (int) (circleRadius + 0.38 * circleRadius - 0.38 * circleRadius * mInterpolator.getInterpolation(percent * 2 - 1));
        }
    }

    /**
     * Nulling mDisposable keeps onAttachedToWindow from restarting; radii and index keep their
     * last values.
     */
    public void stopSweep() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
        mStartTime = 0;
        alpha1 = 0;
        alpha2 = 0;
        alpha3 = 0;
        alpha4 = 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A sweep disposed by detach (not by stopSweep) resumes here.
        if (mDisposable != null && mDisposable.isDisposed()) {
            startSweep();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposes but keeps the reference, the non-null disposed state onAttachedToWindow checks
        // to resume.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        super.onDetachedFromWindow();
    }
}
