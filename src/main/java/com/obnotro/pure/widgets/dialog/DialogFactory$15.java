/*
 * Handles a dialog button click by dismissing the dialog and then passing the same click to a
 * listener supplied by the caller, with a single-click aspect in between. onClick wraps the call
 * in an AspectJ join point and hands it to doClickAdvice. doClickAdvice decides whether the click
 * runs and, if so, calls doClick, which reaches onClick_aroundBody0, where the real work is. The
 * static join-point part is built once in the class initializer, before any instance can receive a
 * click. Because onClick carries @Except, the reflective check in doClickAdvice lets the click
 * through without the time filter when the signature resolves to that method.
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

class DialogFactory$15 implements View.OnClickListener {
    /**
     * Static description of the onClick execution, filled by ajc$preClinit and reused by every
     * click to build a fresh join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    final AlertDialog val$dialog;
    final View.OnClickListener val$butlistener;

    static {
        ajc$preClinit();
    }

    DialogFactory$15(final AlertDialog alertDialog, final View.OnClickListener onClickListener) {
        this.val$dialog = alertDialog;
        this.val$butlistener = onClickListener;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$15.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$15", "android.view.View", "v", "", "void"), 516);
    }

    @Override
    @Except
    public void onClick(View view) {
        // Each click gets a new join point with this listener as both this and target, and the
        // clicked view as its only argument, which getViewFromArgs reads later.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DialogFactory$15.doClickAdvice(this, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private final void onClick_aroundBody0(View view, JoinPoint joinPoint) {
        // The dialog is dismissed before forwarding, so val$butlistener runs with the dialog
        // already closed; a null val$butlistener would throw only after the dismiss has happened.
        this.val$dialog.dismiss();
        this.val$butlistener.onClick(view);
    }

    // Drops repeated clicks on the same view unless the method is marked @Except.
    private static final void doClickAdvice(DialogFactory$15 dialogFactory$15, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        if (SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            // ran marks that doClick was entered, so the catch below replays the click only if the
            // failure came before it; an exception thrown by the click body itself is printed and
            // not retried.
            boolean ran = false;
            try {
                Signature signature = proceedingJoinPoint.getSignature();
                if (signature instanceof MethodSignature) {
                    Method method = ((MethodSignature) signature).getMethod();
                    if (method != null && method.isAnnotationPresent(Except.class)) {
                        ran = true;
                        doClick(dialogFactory$15, view, proceedingJoinPoint);
                        return;
                    }
                }
                View argView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
                if (argView == null) {
                    ran = true;
                    doClick(dialogFactory$15, view, proceedingJoinPoint);
                    return;
                }
                // The last accepted click time is stored on the view under singleclick_tag_key, so
                // throttling is per view and is shared by every listener checked against that
                // view.
                Long tag = (Long) argView.getTag(R.string.singleclick_tag_key);
                if (tag == null) {
                    argView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                    ran = true;
                    doClick(dialogFactory$15, view, proceedingJoinPoint);
                    return;
                } else if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, tag)) {
                    // canClick accepted the stored time, so the stamp moves to now before running;
                    // for example, a first click at 5000 ms stores 5000, and the next click passes
                    // 5000 to canClick.
                    argView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                    ran = true;
                    doClick(dialogFactory$15, view, proceedingJoinPoint);
                    return;
                } else {
                    // Rejected click: nothing runs and the tag keeps the time of the last accepted
                    // click.
                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (!ran) {
                    doClick(dialogFactory$15, view, proceedingJoinPoint);
                }
            }
        } else {
            doClick(dialogFactory$15, view, proceedingJoinPoint);
        }
    }

    /**
     * Bridges the advice to the click body; the join point is passed along but the body never
     * reads it.
     */
    private static final void doClick(DialogFactory$15 dialogFactory$15, View view, JoinPoint joinPoint) {
        dialogFactory$15.onClick_aroundBody0(view, joinPoint);
    }
}
