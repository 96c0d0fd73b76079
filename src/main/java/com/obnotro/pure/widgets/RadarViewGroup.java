/*
 * Draws a radar: a background circle, a rotating sweep image and a center head stay centered, and
 * avatar heads sit on a ring at angles taken from a fixed table. setData inflates one head per
 * image URL, and onLayout places each head by polar coordinates around the view center. startScan
 * spins the sweep image. When its leading edge crosses a head's angle, that head is marked swept,
 * plays a grow-and-fade animation and is shown on the next layout. The three fixed children are
 * looked up by id in onAttachedToWindow, so they must be attached before any layout runs.
 */
package com.obnotro.pure.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.obnotro.pure.R;
import com.obnotro.pure.imageloader.ImageConfig;
import com.obnotro.pure.imageloader.ImageLoader;
import com.obnotro.pure.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class RadarViewGroup extends ViewGroup {

    //desc 雷达扫描view的集合
    private List<RadarImageView> mViewSparseArray;

    //desc 背景圆圈，以及雷达扫描动画的图片
    private ImageView mCircleBg, mRadarSweepView;
    /**
     * Like the two image views above, this is null until onAttachedToWindow finds it by id.
     */
    private RadarImageView mRadarCenterHead;

    //desc 雷达扫描重复的圈数
    private int sweepCount;

    //desc 当前雷达扫描指向的圆圈view
    private RadarImageView mCurrentCircleView;

    //desc 雷达头像数据源
    private List<String> mData;

    //desc 雷达转动角度
    private float mCurRotateAngle;

    //desc 旋转动画
    private ValueAnimator mAnimator;

    /**
     * Guards startScan against creating a second animator while one is running. It is cleared by
     * stopScan and on detach.
     */
    private boolean mIsScanning = false;

    /**
     * Integer part of the last sweep angle handled, so heads are checked at most once per whole
     * degree.
     */
    private int mLastAngle;

    /**
     * Fired from onAttachedToWindow, so it must be set before the view is attached to take effect.
     */
    private OnViewReadyListener listener;

    public interface OnViewReadyListener {
        void onViewReady();
    }

    public RadarViewGroup(Context context) {
        this(context, null);
    }

    public RadarViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewSparseArray = new ArrayList<>();
    }

    /**
     * Eleven distinct slot angles in degrees, measured clockwise from the +x axis because screen y
     * grows downward. At most 11 heads can be placed.
     */
    private int[] angles = new int[]{30, 300, 60, 180, 120, 150, 270, 90, 210, 240, 330};
    /**
     * Proportions already given out by resetData, used to keep each head at a different distance.
     */
    private Set<Float> rate = new HashSet<>();

    /**
     * 随机数 不重复
     *
     * @param min
     * @param max
     * @param n
     * @return
     */
    public static int[] randomCommon(int min, int max, int n) {
        // Example: randomCommon(0, 10, 3) gives len 11 and returns three distinct indices such as
        // {7, 2, 9}. Asking for 12 returns null.
        int len = max - min + 1;
        if (max < min || n > len) {
            return null;
        }
        int[] result = new int[n];
        // -1 marks an unused slot, so a drawn number is only compared against values already
        // placed.
        Arrays.fill(result, -1);
        int count = 0;
        // Rejection sampling: duplicate draws are discarded and redrawn until n distinct values
        // are collected.
        while (count < n) {
            int num = (int) (Math.random() * len) + min;
            //已存在的数不再放入结果集
            boolean flag = true;
            for (int j = 0; j < n; j++) {
                if (num == result[j]) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                result[count] = num;
                count++;
            }
        }
        return result;
    }

    public void setOnViewReadyListener(OnViewReadyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mCircleBg.layout(
                getWidth() / 2 - mCircleBg.getMeasuredWidth() / 2,
                getHeight() / 2 - mCircleBg.getMeasuredHeight() / 2,
                getWidth() / 2 + mCircleBg.getMeasuredWidth() / 2,
                getHeight() / 2 + mCircleBg.getMeasuredHeight() / 2

        );
        mRadarSweepView.layout(
                getWidth() / 2 - mRadarSweepView.getMeasuredWidth() / 2,
                getHeight() / 2 - mRadarSweepView.getMeasuredHeight() / 2,
                getWidth() / 2 + mRadarSweepView.getMeasuredWidth() / 2,
                getHeight() / 2 + mRadarSweepView.getMeasuredHeight() / 2
        );

        mRadarCenterHead.layout(
                getWidth() / 2 - mRadarCenterHead.getMeasuredWidth() / 2,
                getHeight() / 2 - mRadarCenterHead.getMeasuredHeight() / 2,
                getWidth() / 2 + mRadarCenterHead.getMeasuredWidth() / 2,
                getHeight() / 2 + mRadarCenterHead.getMeasuredHeight() / 2
        );

        //desc 获取view中心点坐标
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);

            // The centered children were laid out above, so only avatar heads go through the polar
            // placement.
            if (childAt.getId() == R.id.radar_sweep || childAt.getId() == R.id.radar_circle_bg || childAt.getId() == R.id.radar_center_head) {
                continue;
            }

            if (!(childAt instanceof RadarImageView)) {
                continue;
            }

            RadarImageView radarImageView = (RadarImageView) childAt;
            // Heads stay GONE until the sweep has passed them.
            if (!radarImageView.isSweep()) {
                radarImageView.setVisibility(GONE);
            } else {
                radarImageView.setVisibility(VISIBLE);
            }

            // Center x = sweepWidth/2 * proportion * cos(angle) + width/2. Example: sweep width
            // 400, proportion 0.793, angle 0 puts the head 158.6 px right of center. The 400/2
            // division is done in integers.
            radarImageView.setDisX((float) (mRadarSweepView.getWidth() / 2 * radarImageView.getProportion() * Math.cos(Math.toRadians(radarImageView.getAngle())) + getWidth() / 2));
            // Because y grows downward, angle 90 puts the head below center. With sweep height 400
            // and proportion 0.793, that is 158.6 px below.
            radarImageView.setDisY((float) Math.sin(Math.toRadians(radarImageView.getAngle())) * radarImageView.getProportion() * mRadarSweepView.getHeight() / 2.0f + getHeight() / 2);

            childAt.layout((int) radarImageView.getDisX() - childAt.getMeasuredWidth() / 2, (int) radarImageView.getDisY() - childAt.getMeasuredHeight() / 2, (int) radarImageView.getDisX() + childAt.getMeasuredWidth() / 2, (int) radarImageView.getDisY() + childAt.getMeasuredHeight() / 2);
        }

    }

    /**
     * 设置数据源
     *
     * @param data 数据源
     */
    public void setData(List<String> data) {
        if (data == null) return;
        this.mData = data;

        // Old heads are removed before the size checks, so a null-free list with fewer than 2 or
        // more than 11 entries leaves the radar empty.
        clearRoundView();

        int length = mData.size();
        if (length < 2) return;

        // With more entries than the 11 slots, randomCommon returns null and nothing is added.
        int[] angle = randomCommon(0, angles.length - 1, length);

        if (angle == null || angle.length <= 0) return;

        for (int i = 0; i < length; i++) {
            RadarImageView radarImageView = (RadarImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_radar_head, this, false);
            radarImageView.setAngle(angles[angle[i]]);
            // Fixed distance ratio. resetData later replaces it with a random one.
            radarImageView.setProportion(0.793f);
            ViewGroup.LayoutParams layoutParams = radarImageView.getLayoutParams();

            // Random square size between 35 dp and just under 50 dp.
            layoutParams.height = layoutParams.width = (int) (Math.random() * ScreenUtils.dp2px(15) + ScreenUtils.dp2px(35));
            radarImageView.setLayoutParams(layoutParams);
            mViewSparseArray.add(radarImageView);

            ImageConfig config = new ImageConfig.Builder().into(radarImageView).setCircle(ScreenUtils.dp2px(1), getResources().getColor(R.color.white)).url(mData.get(i)).cacheStrategy(3).build();
            ImageLoader.getInstance().display(getContext(), config);
            addView(radarImageView);
        }


        requestLayout();
    }

    private void clearRoundView() {
        for (int i = 0; i < mViewSparseArray.size(); i++) {
            removeView(mViewSparseArray.get(i));
        }
        mViewSparseArray.clear();

    }

    private void resetData() {
        // Gives every current head a new distinct slot and a new distance ratio.
        if (mViewSparseArray.size() == 0) return;

        int length = mViewSparseArray.size();
        int[] angle = randomCommon(0, angles.length - 1, length);

        if (angle == null || angle.length <= 0) return;
        Random random = new Random();
        rate.clear();
        int k = 0;
        while (k < length) {
            RadarImageView radarImageView = mViewSparseArray.get(k);
            radarImageView.setAngle(angles[angle[k]]);
            float nextFloat = random.nextFloat();
            //desc 取一个未用过的、位于(0.5, 0.84)之间的距离比例
            while (true) {
                // Example: a draw of 0.42 is rejected and redrawn. A draw of 0.67 not yet in rate
                // is accepted and recorded.
                if (0.5 < nextFloat && nextFloat < 0.84 && !rate.contains(nextFloat)) {
                    rate.add(nextFloat);
                    radarImageView.setProportion(nextFloat);
                    k++;
                    break;
                }
                nextFloat = random.nextFloat();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Children are measured first, so their measured sizes are ready for the wrap-content case
        // below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width, height;
        width = widthSize;
        height = heightSize;

        int childCount = getChildCount();

        // When the width is not EXACTLY, the widest child sets the width, typically the background
        // circle. The height below follows the same rule.
        if (widthMode != MeasureSpec.EXACTLY) {
            width = 0;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                int measuredWidth = child.getMeasuredWidth();
                if (measuredWidth > width) {
                    width = measuredWidth;
                }
            }

        }

        if (heightMode != MeasureSpec.EXACTLY) {
            height = 0;
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                int measuredHeight = child.getMeasuredHeight();
                if (measuredHeight > height) {
                    height = measuredHeight;
                }
            }

        }

        setMeasuredDimension(width, height);
    }

    /**
     * 开始雷达扫描动画
     */
    public void startScan() {
        // A second call while scanning is ignored. So is a call before attach, because the sweep
        // view is not found until then.
        if (mIsScanning) return;
        if (mRadarSweepView == null) return;

        mRadarSweepView.clearAnimation();
        mIsScanning = true;
        // One full clockwise turn every 5000 ms, repeated forever, at constant speed because of
        // the linear interpolator.
        mAnimator = ObjectAnimator.ofFloat(mRadarSweepView, "rotation", 0f, 360f);
        mAnimator.setDuration(5000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                sweepCount++;

                //desc 当雷达扫描两次初始化指向索引位置的另一项，这样当扫描到该索引的view，就会设置该view为显示
                if (sweepCount % 2 == 1 && sweepCount / 2 < mViewSparseArray.size()) {
                    mCurrentCircleView = mViewSparseArray.get(sweepCount / 2);
                }
            }
        });
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator was built on the "rotation" property, so the value is the sweep's
                // current angle in degrees.
                mCurRotateAngle = (float) animation.getAnimatedValue("rotation");
                updateRadarImage(mCurRotateAngle);
                if (mCurrentCircleView != null) {
                    if (mCurrentCircleView.isSweep()) return;
                    int temp = (int) Math.abs(Math.toDegrees(mCurrentCircleView.getAngle()) - mCurRotateAngle);
                }

            }
        });
        mAnimator.start();
    }

    private void updateRadarImage(float curAngle) {
        int intAngle = (int) curAngle;

        // Skips frames whose whole-degree angle has not changed since the last check.
        if (intAngle != mLastAngle) {
            for (int i = 0; i < mViewSparseArray.size(); i++) {
                // The sweep's leading edge is 90 degrees behind the rotation. Rotation 30 matches
                // the head at 300, and rotation 120 matches the head at 30.
                if (curAngle < 90) {
                    if (Math.abs(curAngle + 270 - mViewSparseArray.get(i).getAngle()) <= 1) {
                        mViewSparseArray.get(i).setIsSweep(true);
                        startScanAnim(mViewSparseArray.get(i));
                    }
                } else {
                    // The difference is truncated to int here, so 121.7 against a head at 30 gives
                    // 1 and still matches. The first branch has no truncation, so the same 1.7 gap
                    // would not match there. Only this branch stops after the first match.
                    if ((int) Math.abs(curAngle - 90 - mViewSparseArray.get(i).getAngle()) <= 1) {
                        mViewSparseArray.get(i).setIsSweep(true);
                        startScanAnim(mViewSparseArray.get(i));
                        break;
                    }
                }
            }

            mLastAngle = intAngle;
        }

    }

    /**
     * 扫描动画
     *
     * @param view
     */
    private void startScanAnim(RadarImageView view) {
        if (view == null) return;
        // Scale swells from 0 to 1.3 and back to 0 over 2.5 s, while alpha rises to 1 and returns
        // to 0.
        float[] values = new float[]{0, 0.5f, 0.8f, 1.0f, 1.3f, 1f, 0.8f, 0.5f, 0f};
        ObjectAnimator.ofFloat(view, "scaleX", values).setDuration(2500).start();
        ObjectAnimator.ofFloat(view, "scaleY", values).setDuration(2500).start();
        ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 0.5f, 1f, 0.5f, 0f}).setDuration(2500).start();

        // The new layout turns the swept head VISIBLE in onLayout.
        requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // These ids must exist among this group's children. onLayout dereferences all three.
        mCircleBg = findViewById(R.id.radar_circle_bg);
        mRadarSweepView = findViewById(R.id.radar_sweep);
        mRadarCenterHead = findViewById(R.id.radar_center_head);
        // Fired after the lookups, so the listener can call setCenterImage at this point.
        if (listener != null) listener.onViewReady();
    }

    public void setCenterImage(Object image) {
        // Before attach the center view is unknown, and the call does nothing.
        if (mRadarCenterHead == null) return;
        ImageConfig config = new ImageConfig.Builder().into(mRadarCenterHead).url(image).setCircle(ScreenUtils.dp2px(3), getResources().getColor(R.color.white)).cacheStrategy(3).build();
        ImageLoader.getInstance().display(getContext(), config);
    }

    public void stopScan() {
        if (mAnimator == null) return;
        // resetData reshuffles the heads, and then clearRoundView removes them and empties the
        // list. The loop below therefore has nothing to visit, and setData must be called again
        // before heads can appear.
        resetData();
        clearRoundView();
        sweepCount = 0;
        mIsScanning = false;
        mCurrentCircleView = null;
        mAnimator.cancel();

        for (RadarImageView view : mViewSparseArray) {
            view.setIsSweep(false);
        }
        requestLayout();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the animation is stopped here. sweepCount and the head list are kept, so a later
        // startScan continues counting from the same sweepCount.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mIsScanning = false;
    }

}
