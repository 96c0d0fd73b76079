/*
 * An image view that holds five values, a sweep flag, a proportion, an angle and an x and y
 * coordinate, each exposed through a plain getter and setter. The view never reads these values
 * itself; they live on the view only so that other code can store and read them back.
 */
package com.obnotro.pure.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RadarImageView extends AppCompatImageView {
    /**
     * Defaults to false until setIsSweep is called. The other fields default to zero.
     */
    private boolean mIsSweep = false;           //是否进行扫描操作
    private float mProportion;                  //比例
    private double mAngle;                      //角度
    private float mDisX;                        //点的x坐标
    private float mDisY;                        //点的y坐标



    public RadarImageView(Context context) {
        super(context);
    }
    public RadarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isSweep() {
        return mIsSweep;
    }

    public void setIsSweep(boolean isSweep) {
        mIsSweep = isSweep;
    }

    public float getProportion() {
        return mProportion;
    }

    public void setProportion(float proportion) {
        mProportion = proportion;
    }

    public double getAngle() {
        return mAngle;
    }

    public void setAngle(double angle) {
        mAngle = angle;
    }

    public float getDisX() {
        return mDisX;
    }

    public void setDisX(float disX) {
        mDisX = disX;
    }

    public float getDisY() {
        return mDisY;
    }

    public void setDisY(float disY) {
        mDisY = disY;
    }
}
