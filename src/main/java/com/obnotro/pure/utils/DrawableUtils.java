package com.obnotro.pure.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.obnotro.pure.R;

/**
 * Compound drawables on text views. A resource id of -1 (any id below 1) removes the drawable.
 * Start and end follow the layout direction.
 */
public class DrawableUtils {

    private static Drawable load(TextView view, int resId) {
        return resId > 0 ? ContextCompat.getDrawable(view.getContext(), resId) : null;
    }

    public static void setDrawableStart(TextView view, int resId) {
        Drawable[] ds = view.getCompoundDrawablesRelative();
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(load(view, resId), ds[1], ds[2], ds[3]);
    }

    /** The drawable sized widthDp x heightDp. */
    public static void setDrawableStart(TextView view, int resId, int widthDp, int heightDp) {
        Drawable drawable = load(view, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, ScreenUtils.dp2px(widthDp), ScreenUtils.dp2px(heightDp));
        }
        Drawable[] ds = view.getCompoundDrawablesRelative();
        view.setCompoundDrawablesRelative(drawable, ds[1], ds[2], ds[3]);
    }

    /** The drawable at its own size, paddingDp from the text. */
    public static void setDrawableStart(TextView view, int resId, int paddingDp) {
        setDrawableStart(view, resId);
        view.setCompoundDrawablePadding(ScreenUtils.dp2px(paddingDp));
    }

    public static void setDrawableEnd(TextView view, int resId) {
        Drawable[] ds = view.getCompoundDrawablesRelative();
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(ds[0], ds[1], load(view, resId), ds[3]);
    }

    /**
     * The toolbar's back arrow tinted with the color resource colorRes.
     */
    public static Drawable changeBackArrowColor(Context context, int colorRes) {
        Drawable arrow = AppCompatResources.getDrawable(context, R.drawable.abc_ic_ab_back_material);
        Drawable wrapped = DrawableCompat.wrap(arrow).mutate();
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, colorRes));
        return wrapped;
    }
}
