/*
 * Builds QBadgeView badges attached to a target view, with no shadow, text size 8 and the caller's
 * drag listener. One variant uses a solid color; two use the gradient drawable resource, with
 * either zero or caller-supplied offsets.
 */
package com.obnotro.pure.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.obnotro.pure.R;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * QBadgeView 工厂类
 */
public class QBadgeViewFactory {

    /**
     * Solid-color badge with zero offsets; bindTarget attaches it to view, so the returned badge
     * only needs its number or text set.
     */
    public static QBadgeView createQBadgeView(Context context, View view, Badge.OnDragStateChangedListener listener) {
        QBadgeView qBadgeView = new QBadgeView(context);
        qBadgeView.bindTarget(view);
        qBadgeView.setBadgeBackgroundColor(Color.parseColor("#F04155"));
        qBadgeView.setGravityOffset(0, 0, false);
        qBadgeView.setShowShadow(false);
        qBadgeView.setBadgeTextSize(8, true);
        qBadgeView.setOnDragStateChangedListener(listener);
        return qBadgeView;
    }

    /**
     * Same setup as the solid variant, but the background is the gradient drawable resource.
     */
    public static QBadgeView createQBadgeViewGradient(Context context, View view, Badge.OnDragStateChangedListener listener) {
        QBadgeView qBadgeView = new QBadgeView(context);
        qBadgeView.bindTarget(view);
        qBadgeView.setBadgeBackground(context.getResources().getDrawable(R.drawable.drawable_gradient));
        qBadgeView.setGravityOffset(0, 0, false);
        qBadgeView.setShowShadow(false);
        qBadgeView.setBadgeTextSize(8, true);
        qBadgeView.setOnDragStateChangedListener(listener);
        return qBadgeView;
    }

    /**
     * Gradient badge positioned by offsetX and offsetY, passed with the flag set to true where the
     * other variants pass zero offsets with false.
     */
    public static QBadgeView createQBadgeViewGradient(Context context, View view, Badge.OnDragStateChangedListener listener, int offsetX, int offsetY) {
        QBadgeView qBadgeView = new QBadgeView(context);
        qBadgeView.bindTarget(view);
        qBadgeView.setBadgeBackground(context.getResources().getDrawable(R.drawable.drawable_gradient));
        qBadgeView.setGravityOffset(offsetX, offsetY, true);
        qBadgeView.setShowShadow(false);
        qBadgeView.setBadgeTextSize(8, true);
        qBadgeView.setOnDragStateChangedListener(listener);
        return qBadgeView;
    }

}
