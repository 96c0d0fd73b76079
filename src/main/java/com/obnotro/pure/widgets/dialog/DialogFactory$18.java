/*
 * Handles a dialog button by dismissing its dialog, with every click passed through a single-click
 * aspect that can drop repeats on the same view. onClick creates an AspectJ join point and passes
 * it to doClickAdvice. If that advice allows the click, doClick calls onClick_aroundBody0, which
 * dismisses the dialog. onClick has no @Except here, so unless the aspect's check is off, repeat
 * clicks are filtered by the time stored on the view.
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

class DialogFactory$18 implements View.OnClickListener {
    /**
     * Built once by ajc$preClinit in the static initializer and reused for each join point made in
     * onClick.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    final AlertDialog val$dialog;

    static {
        ajc$preClinit();
    }

    DialogFactory$18(final AlertDialog alertDialog) {
        this.val$dialog = alertDialog;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$18.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$18", "android.view.View", "v", "", "void"), 606);
    }

    @Override
    public void onClick(View view) {
        // The view passed to onClick becomes the join point's only argument, so it is the view the
        // throttle stamps.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DialogFactory$18.doClickAdvice(this, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private final void onClick_aroundBody0(View view, JoinPoint joinPoint) {
        this.val$dialog.dismiss();
    }

    // Drops repeated clicks on the same view unless the method is marked @Except.
    private static final void doClickAdvice(DialogFactory$18 dialogFactory$18, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // A false isCheckClick on the aspect sends control to the else branch, which dismisses
        // without any checks.
        if (SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            // ran flips to true right before each doClick call; after that point an exception from
            // dismiss is not retried by the catch.
            boolean ran = false;
            try {
                Signature signature = proceedingJoinPoint.getSignature();
                if (signature instanceof MethodSignature) {
                    Method method = ((MethodSignature) signature).getMethod();
                    // This onClick is not annotated, so this branch passes only if the resolved
                    // method carries @Except for some other reason.
                    if (method != null && method.isAnnotationPresent(Except.class)) {
                        ran = true;
                        doClick(dialogFactory$18, view, proceedingJoinPoint);
                        return;
                    }
                }
                View argView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
                if (argView == null) {
                    ran = true;
                    doClick(dialogFactory$18, view, proceedingJoinPoint);
                    return;
                }
                // The per-view timestamp lives in the view's tag under singleclick_tag_key, so it
                // lasts as long as the view and is shared by all listeners on it.
                Long tag = (Long) argView.getTag(R.string.singleclick_tag_key);
                if (tag == null) {
                    // No stamp yet: record the current elapsedRealtime and let this first click
                    // through.
                    argView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                    ran = true;
                    doClick(dialogFactory$18, view, proceedingJoinPoint);
                    return;
                } else if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, tag)) {
                    // canClick approved the previous stamp; for example, a stamp of 8000 is handed
                    // to canClick, and on approval the tag becomes the current time.
                    argView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                    ran = true;
                    doClick(dialogFactory$18, view, proceedingJoinPoint);
                    return;
                } else {
                    // Refused: no dismiss happens, and the stored time is kept for the next
                    // comparison.
                    return;
                }
            } catch (Throwable e) {
                // Errors are printed and the click still goes ahead if it had not started.
                e.printStackTrace();
                if (!ran) {
                    doClick(dialogFactory$18, view, proceedingJoinPoint);
                }
            }
        } else {
            doClick(dialogFactory$18, view, proceedingJoinPoint);
        }
    }

    /**
     * Calls the body with the join point, which the body ignores.
     */
    private static final void doClick(DialogFactory$18 dialogFactory$18, View view, JoinPoint joinPoint) {
        dialogFactory$18.onClick_aroundBody0(view, joinPoint);
    }
}
