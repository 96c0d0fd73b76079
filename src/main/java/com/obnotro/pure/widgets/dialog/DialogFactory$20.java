/*
 * Handles a dialog button by dismissing its dialog, with each click passing through a single-click
 * aspect that can drop repeat taps on the same view. onClick packs the call into an AspectJ join
 * point and passes it to doClickAdvice. The advice uses the aspect's isCheckClick flag, an @Except
 * check and a timestamp tag on the view to decide whether doClick should reach
 * onClick_aroundBody0. The static join-point part is set once by the class initializer and is
 * shared by all instances.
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

class DialogFactory$20 implements View.OnClickListener {
    /**
     * Static part describing the onClick execution, built once by ajc$preClinit; here the recorded
     * parameter name is view.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    final AlertDialog val$dialog;

    static {
        ajc$preClinit();
    }

    DialogFactory$20(final AlertDialog alertDialog) {
        this.val$dialog = alertDialog;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$20.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$20", "android.view.View", "view", "", "void"), 643);
    }

    @Override
    public void onClick(View view) {
        // Each click makes a fresh join point with the clicked view as its only argument, which is
        // the view the throttle stamps.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DialogFactory$20.doClickAdvice(this, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private final void onClick_aroundBody0(View view, JoinPoint joinPoint) {
        this.val$dialog.dismiss();
    }

    // Drops repeated clicks on the same view unless the method is marked @Except.
    private static final void doClickAdvice(DialogFactory$20 dialogFactory$20, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // When the aspect's isCheckClick is false, the else branch dismisses at once without
        // checks.
        if (SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            // ran flips to true just before each doClick call, which separates failures in the
            // checks from failures during the dismiss.
            boolean ran = false;
            try {
                Signature signature = proceedingJoinPoint.getSignature();
                // A non-method signature bypasses the annotation test and goes straight to the
                // view timestamp check.
                if (signature instanceof MethodSignature) {
                    Method method = ((MethodSignature) signature).getMethod();
                    if (method != null && method.isAnnotationPresent(Except.class)) {
                        ran = true;
                        doClick(dialogFactory$20, view, proceedingJoinPoint);
                        return;
                    }
                }
                // No view among the arguments means no tag to compare against, so the click runs
                // unfiltered.
                View argView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
                if (argView == null) {
                    ran = true;
                    doClick(dialogFactory$20, view, proceedingJoinPoint);
                    return;
                }
                // The view's tag under singleclick_tag_key holds the last accepted elapsedRealtime
                // and is shared by all listeners that use this key on the view.
                Long tag = (Long) argView.getTag(R.string.singleclick_tag_key);
                if (tag == null) {
                    // First click on this view: store the current time and dismiss.
                    argView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                    ran = true;
                    doClick(dialogFactory$20, view, proceedingJoinPoint);
                    return;
                } else if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, tag)) {
                    // canClick accepted the stored stamp; for example, a stored 20000 is checked
                    // and then replaced by the current time before the dismiss.
                    argView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                    ran = true;
                    doClick(dialogFactory$20, view, proceedingJoinPoint);
                    return;
                } else {
                    // Refused: the dialog stays open and the stamp is unchanged.
                    return;
                }
            } catch (Throwable e) {
                // Errors are printed and the dismiss still runs if it had not started.
                e.printStackTrace();
                if (!ran) {
                    doClick(dialogFactory$20, view, proceedingJoinPoint);
                }
            }
        } else {
            doClick(dialogFactory$20, view, proceedingJoinPoint);
        }
    }

    /**
     * Runs the body; the join point argument goes unused.
     */
    private static final void doClick(DialogFactory$20 dialogFactory$20, View view, JoinPoint joinPoint) {
        dialogFactory$20.onClick_aroundBody0(view, joinPoint);
    }
}
