/*
 * Dismisses its dialog and then forwards the click, with the same view, to a caller-supplied
 * confirm listener. Each click enters through onClick, which wraps itself in an AspectJ join point
 * and passes it to onClickWithAspect. That method asks SingleClickAspect whether to throttle and
 * keeps the last accepted time as a tag on the view. An error raised once the action has started
 * is rethrown to the caller rather than swallowed.
 */
package com.obnotro.pure.widgets.dialog;

import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.obnotro.pure.R;
import com.obnotro.pure.aop.click.Except;
import com.obnotro.pure.aop.click.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class DialogFactory$31 implements View.OnClickListener {
    /**
     * Shared static description of onClick's execution, set by the static initializer before any
     * instance can be clicked.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    final AlertDialog dialog;
    /**
     * Receives the original clicked view after the dialog is gone; a null here fails only inside
     * performOnClick.
     */
    final View.OnClickListener confirmListener;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$31.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$31", "android.view.View", "v", "", "void"), 1025);
    }

    @Override
    @Except
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        // The one join point object is handed over twice, as a plain JoinPoint and as a
        // ProceedingJoinPoint, and the guard reads its signature and arguments.
        onClickWithAspect(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    DialogFactory$31(final AlertDialog dialog, final View.OnClickListener confirmListener) {
        this.dialog = dialog;
        this.confirmListener = confirmListener;
    }

    // Single-click guard: runs the click unless the same view was clicked again too soon.
    private static final void onClickWithAspect(DialogFactory$31 instance, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            performOnClick(instance, view, proceedingJoinPoint);
            return;
        }
        // Marks that performOnClick has been entered, which the catch uses to choose between
        // rethrowing and running the click itself.
        boolean ran = false;
        try {
            Signature signature = proceedingJoinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                // onClick carries @Except, so when the method resolves, the click bypasses the
                // time check entirely.
                if (!(method == null || !method.isAnnotationPresent(Except.class))) {
                    ran = true;
                    performOnClick(instance, view, proceedingJoinPoint);
                    return;
                }
            }
            View clickedView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
            if (clickedView == null) {
                ran = true;
                performOnClick(instance, view, proceedingJoinPoint);
                return;
            }
            Long lastClickTime = (Long) clickedView.getTag(R.string.singleclick_tag_key);
            if (lastClickTime == null) {
                // The stamp is written before the action, so the tag is updated even if the
                // dismissal or the confirm listener throws.
                clickedView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                ran = true;
                performOnClick(instance, view, proceedingJoinPoint);
            } else if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, lastClickTime)) {
                clickedView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                ran = true;
                performOnClick(instance, view, proceedingJoinPoint);
            }
        } catch (Throwable throwable) {
            // Once the action has begun, the error propagates unchanged instead of running the
            // click a second time. A null confirmListener failing after dismiss is one such case.
            if (ran) throw throwable;
            throwable.printStackTrace();
            // Errors before the action, such as from reading the signature or the tag, are printed
            // and the click still runs once.
            performOnClick(instance, view, proceedingJoinPoint);
        }
    }
    private static final void performOnClick(DialogFactory$31 instance, View view, JoinPoint joinPoint) {
        // The dialog is closed before the confirm listener runs, so that listener sees it already
        // dismissed.
        instance.dialog.dismiss();
        instance.confirmListener.onClick(view);
    }
}
