/*
 * Opens PremiumMemberActivity from the stored context when the bound view is clicked, routed
 * through a single-click guard. onClick builds an AspectJ join point from the static part prepared
 * in the class initializer and passes it to onClickWithAspect. That method decides from
 * SingleClickAspect and a per-view timestamp tag whether performOnClick runs. No dialog is
 * dismissed here.
 */
package com.obnotro.pure.widgets.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.obnotro.pure.R;
import com.obnotro.pure.aop.click.Except;
import com.obnotro.pure.aop.click.SingleClickAspect;
import com.obnotro.pure.mvvm.premium.PremiumMemberActivity;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class DialogFactory$30 implements View.OnClickListener {
    /**
     * Built once when the class loads and reused for every click; makeJP below needs it to be set.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    /**
     * Used both as the Intent's package context and to start the activity.
     */
    final Context context;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$30.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$30", "android.view.View", "v", "", "void"), 997);
    }

    @Override
    @Except
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        // SingleClickAspect.aspectOf supplies the shared aspect instance whose flag and helpers
        // decide the outcome.
        onClickWithAspect(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    DialogFactory$30(final Context context) {
        this.context = context;
    }

    // Single-click guard: runs the click unless the same view was clicked again too soon.
    private static final void onClickWithAspect(DialogFactory$30 instance, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // With checking turned off, the activity starts on every click and no tag is written.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            performOnClick(instance, view, proceedingJoinPoint);
            return;
        }
        boolean ran = false;
        try {
            Signature signature = proceedingJoinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                // Because onClick is annotated @Except here, a resolved method short-circuits to
                // performOnClick before any timestamp is read or written.
                if (!(method == null || !method.isAnnotationPresent(Except.class))) {
                    ran = true;
                    performOnClick(instance, view, proceedingJoinPoint);
                    return;
                }
            }
            View clickedView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
            // With no view to tag there is nothing to throttle on, so the click is allowed.
            if (clickedView == null) {
                ran = true;
                performOnClick(instance, view, proceedingJoinPoint);
                return;
            }
            Long lastClickTime = (Long) clickedView.getTag(R.string.singleclick_tag_key);
            // On the first click on this view, the current time is stored before the activity
            // starts, so a second tap arriving during the launch is compared against it.
            if (lastClickTime == null) {
                clickedView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                ran = true;
                performOnClick(instance, view, proceedingJoinPoint);
            } else if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, lastClickTime)) {
                clickedView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                ran = true;
                performOnClick(instance, view, proceedingJoinPoint);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Only taps that never reached performOnClick are run from here; an error thrown by
            // startActivity is printed and not repeated.
            if (!ran) {
                performOnClick(instance, view, proceedingJoinPoint);
            }
        }
    }
    private static final void performOnClick(DialogFactory$30 instance, View view, JoinPoint joinPoint) {
        instance.context.startActivity(new Intent(instance.context, PremiumMemberActivity.class));
    }
}
