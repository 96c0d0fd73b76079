/*
 * Closes a dialog and finishes the activity that hosts it when a View is clicked. Each click
 * becomes an AspectJ join point that onClickAround checks against SingleClickAspect. It runs
 * onClickBody for the first click on a View, for clicks that canClick accepts, or whenever the
 * check cannot be made. The time of the last click that ran is kept as a tag on the View.
 */
package com.obnotro.pure.widgets.dialog;

import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.obnotro.pure.R;
import com.obnotro.pure.aop.click.Except;
import com.obnotro.pure.aop.click.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class DialogFactory$39 implements View.OnClickListener {

    /**
     * Static description of onClick that each per-click join point points back to.
     */
    private static JoinPoint.StaticPart onClickPart;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$39.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$39",
                        "android.view.View", "v", "", "void"), 1354);
    }

    // Single-click guard: runs the click body only if the aspect allows this click
    private static final void onClickAround(DialogFactory$39 DialogFactory$39, View view, JoinPoint point,
            SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
        // Unguarded path: a throw from dismiss or finish here is not caught by this method.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(aspect)) {
            onClickBody(DialogFactory$39, view, joinPoint);
            return;
        }

        // Marks that the body has begun, so the catch does not finish the activity a second time.
        boolean ran = false;
        try {

            Signature signature = joinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                // onClick carries no Except annotation in this class, so it falls through to the
                // time check.
                boolean methodFilter = method != null && method.isAnnotationPresent(Except.class);
                if (methodFilter) {
                    ran = true;
                    onClickBody(DialogFactory$39, view, joinPoint);
                    return;
                }
            }

            View v = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(aspect,
                    joinPoint.getArgs());
            // With no View to tag, repeated clicks cannot be told apart and each one runs.
            if (v == null) {
                ran = true;
                onClickBody(DialogFactory$39, view, joinPoint);
                return;
            }

            Long tag = (Long) v.getTag(R.string.singleclick_tag_key);
            // First click on this View: record the current elapsedRealtime and run at once.
            if (tag == null) {
                v.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                ran = true;
                onClickBody(DialogFactory$39, view, joinPoint);
                return;
            }
            // The decision on a repeat click belongs to canClick, which gets the stored time. For
            // example, a stored 8000 and a new click both go through it, and only on acceptance is
            // the tag replaced by the new time.
            if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(aspect,
                    tag)) {
                v.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                ran = true;
                onClickBody(DialogFactory$39, view, joinPoint);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (!ran) {
                onClickBody(DialogFactory$39, view, joinPoint);
            }
        }
    }

    /**
     * The dialog and activity are captured once and used together in the body.
     */
    final /* synthetic */ AlertDialog dialog;

    /**
     * The activity that onClickBody finishes.
     */
    final /* synthetic */ FragmentActivity activity;

    DialogFactory$39(final AlertDialog dialog,final FragmentActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickPart, this, this, v);
        onClickAround(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickBody(DialogFactory$39 DialogFactory$39, View view, JoinPoint joinPoint) {
        // The dialog is dismissed before the activity is finished.
        DialogFactory$39.dialog.dismiss();
        DialogFactory$39.activity.finish();
    }


}
