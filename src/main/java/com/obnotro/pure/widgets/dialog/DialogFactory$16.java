/*
 * Handles the cancel button of a confirmation dialog by recording an analytics event and then
 * dismissing the dialog, with a single-click aspect in between. onClick builds an AspectJ join
 * point for itself and passes it to doClickAdvice, which either runs the body through doClick and
 * onClick_aroundBody0 or drops the click. The static join-point part is set once by the class
 * initializer. onClick is annotated @Except, so when the signature resolves to it, the advice
 * skips the per-view time check.
 */
package com.obnotro.pure.widgets.dialog;

import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.obnotro.pure.R;
import com.obnotro.pure.aop.click.Except;
import com.obnotro.pure.aop.click.SingleClickAspect;
import com.obnotro.pure.statistical.Count;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class DialogFactory$16 implements View.OnClickListener {
    /**
     * Shared static join-point part for onClick, created once in ajc$preClinit before any click
     * arrives.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    final AlertDialog val$dialog;

    static {
        ajc$preClinit();
    }

    DialogFactory$16(final AlertDialog alertDialog) {
        this.val$dialog = alertDialog;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$16.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$16", "android.view.View", "v", "", "void"), 525);
    }

    @Override
    @Except
    public void onClick(View view) {
        // The clicked view is the single join-point argument, and it is the view whose tag the
        // throttle reads.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DialogFactory$16.doClickAdvice(this, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private final void onClick_aroundBody0(View view, JoinPoint joinPoint) {
        // The event is logged before the dismiss, so the cancel is recorded even if dismissing
        // fails.
        Count.getInstance().onEvent("chat_start_cancel_confirm_dialog_cancel");
        this.val$dialog.dismiss();
    }

    // Drops repeated clicks on the same view unless the method is marked @Except.
    private static final void doClickAdvice(DialogFactory$16 dialogFactory$16, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // With the aspect's isCheckClick flag off, the else branch runs the click with no
        // filtering.
        if (SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            // clicked is set just before each doClick call, so the catch block can tell a failure
            // in the checks, which still runs the click, from a failure inside the click, which is
            // only printed.
            boolean clicked = false;
            try {
                Signature signature = proceedingJoinPoint.getSignature();
                if (signature instanceof MethodSignature) {
                    Method method = ((MethodSignature) signature).getMethod();
                    if (method != null && method.isAnnotationPresent(Except.class)) {
                        clicked = true;
                        doClick(dialogFactory$16, view, proceedingJoinPoint);
                        return;
                    }
                }
                // If no view can be found among the arguments, there is nothing to stamp, and the
                // click runs unfiltered.
                View argView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
                if (argView == null) {
                    clicked = true;
                    doClick(dialogFactory$16, view, proceedingJoinPoint);
                    return;
                }
                Long tag = (Long) argView.getTag(R.string.singleclick_tag_key);
                if (tag == null) {
                    // First click seen on this view: store SystemClock.elapsedRealtime(), which
                    // counts from boot and ignores wall-clock changes, then run.
                    argView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                    clicked = true;
                    doClick(dialogFactory$16, view, proceedingJoinPoint);
                    return;
                } else if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, tag)) {
                    // Accepted repeat: the stored time is replaced with now, so the next check is
                    // measured from this click.
                    argView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                    clicked = true;
                    doClick(dialogFactory$16, view, proceedingJoinPoint);
                    return;
                } else {
                    // canClick refused the stored time; the click is dropped and the tag is left
                    // unchanged.
                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (!clicked) {
                    doClick(dialogFactory$16, view, proceedingJoinPoint);
                }
            }
        } else {
            doClick(dialogFactory$16, view, proceedingJoinPoint);
        }
    }

    /**
     * Runs the body directly; the join point parameter is carried but not used by the body.
     */
    private static final void doClick(DialogFactory$16 dialogFactory$16, View view, JoinPoint joinPoint) {
        dialogFactory$16.onClick_aroundBody0(view, joinPoint);
    }
}
