/*
 * Starts DailyRewardActivity from the stored context and then dismisses the dialog when the bound
 * view is clicked. Calls pass from onClick, which builds an AspectJ join point from the static
 * part set up at class load, to onClickWithAspect. That method applies the single-click rules of
 * SingleClickAspect, keeping the last accepted time as a tag on the clicked view, and only then
 * calls performOnClick.
 */
package com.obnotro.pure.widgets.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.obnotro.pure.R;
import com.obnotro.pure.aop.click.Except;
import com.obnotro.pure.aop.click.SingleClickAspect;
import com.obnotro.pure.mvvm.daily.DailyRewardActivity;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class DialogFactory$34 implements View.OnClickListener {
    /**
     * Filled in by the static initializer, so it is ready before any instance's onClick runs.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    /**
     * Holds any Context despite its name; it is used both to build the Intent and to start the
     * activity.
     */
    final Context activity;
    final AlertDialog dialog;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$34.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$34", "android.view.View", "v", "", "void"), 1137);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        // The aspect instance comes from SingleClickAspect.aspectOf and supplies the flag and the
        // two helpers used below.
        onClickWithAspect(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    DialogFactory$34(final Context context, final AlertDialog alertDialog) {
        this.activity = context;
        this.dialog = alertDialog;
    }

    // Single-click guard: runs the click unless the same view was clicked again too soon.
    private static final void onClickWithAspect(DialogFactory$34 instance, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // When checking is off, the activity starts and the dialog closes on every click, with no
        // tag stored.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            performOnClick(instance, view, proceedingJoinPoint);
            return;
        }
        boolean ran = false;
        try {
            Signature signature = proceedingJoinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                // onClick is not annotated @Except here, so a resolved method does not
                // short-circuit and the per-view timing applies.
                if (!(method == null || !method.isAnnotationPresent(Except.class))) {
                    ran = true;
                    performOnClick(instance, view, proceedingJoinPoint);
                    return;
                }
            }
            View clickedView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
            // A null view from the arguments leaves nothing to stamp, so the click runs unguarded.
            if (clickedView == null) {
                ran = true;
                performOnClick(instance, view, proceedingJoinPoint);
                return;
            }
            Long lastClickTime = (Long) clickedView.getTag(R.string.singleclick_tag_key);
            if (lastClickTime == null) {
                // The timestamp is saved before starting the activity, so a second tap during the
                // launch is compared with it.
                clickedView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                ran = true;
                performOnClick(instance, view, proceedingJoinPoint);
            } else if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, lastClickTime)) {
                clickedView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                ran = true;
                performOnClick(instance, view, proceedingJoinPoint);
            }
        } catch (Throwable throwable) {
            // Errors are printed and swallowed, then the click runs if it had not started.
            throwable.printStackTrace();
            // An error from startActivity or dismiss leaves ran true, so the action is not
            // repeated.
            if (!ran) {
                performOnClick(instance, view, proceedingJoinPoint);
            }
        }
    }
    private static final void performOnClick(DialogFactory$34 instance, View view, JoinPoint joinPoint) {
        // The activity is started before the dialog is dismissed; if startActivity throws, dismiss
        // is skipped.
        instance.activity.startActivity(new Intent(instance.activity, DailyRewardActivity.class));
        instance.dialog.dismiss();
    }
}
