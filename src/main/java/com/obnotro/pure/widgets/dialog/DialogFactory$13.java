/*
 * Dismisses the captured AlertDialog and then forwards the same View to a caller-supplied
 * listener. Its onClick carries @Except, so when the join point's MethodSignature resolves to that
 * method, onClickAdvice runs onClickBody on every click without consulting the time stamp. The
 * stamp branch is reached only when checking is on and the method is not resolved. Each click gets
 * a fresh join point built from the shared static part.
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

/* compiled from: DialogFactory */
class DialogFactory$13 implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Receives the click after the dialog is dismissed, with the View that reached this listener.
     */
    final View.OnClickListener val$butlistener;
    final AlertDialog val$dialog;

    static {
        DialogFactory$13.initJoinPoints();
    }

    /**
     * Stores the dialog to dismiss and the listener to forward to; onClickBody reads both on each
     * accepted click.
     */
    DialogFactory$13(AlertDialog alertDialog, View.OnClickListener onClickListener) {
        this.val$dialog = alertDialog;
        this.val$butlistener = onClickListener;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$13.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$13", "android.view.View", "v", "", "void"), 461);
    }

    @Override
    @Except
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClickAdvice(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    // Drops repeated clicks on the same view unless the click check is off or the method is marked @Except.
    private static final void onClickAdvice(DialogFactory$13 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            onClickBody(listener, view, proceedingJoinPoint);
            return;
        }
        // Set before each call to onClickBody so the catch block can tell a body failure from a
        // check failure.
        boolean bodyStarted = false;
        try {
            Signature signature = proceedingJoinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                boolean excluded = method != null && method.isAnnotationPresent(Except.class);
                // For this listener this is the usual path, since onClick is annotated.
                if (excluded) {
                    bodyStarted = true;
                    onClickBody(listener, view, proceedingJoinPoint);
                    return;
                }
            }
            View targetView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
            if (targetView == null) {
                bodyStarted = true;
                onClickBody(listener, view, proceedingJoinPoint);
                return;
            }
            // Reached only if the annotated method was not resolved; the stamp then tracks the
            // last accepted click on the view.
            Long lastClickTime = (Long) targetView.getTag(R.string.singleclick_tag_key);
            if (lastClickTime == null) {
                targetView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                bodyStarted = true;
                onClickBody(listener, view, proceedingJoinPoint);
            } else if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, lastClickTime)) {
                targetView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                bodyStarted = true;
                onClickBody(listener, view, proceedingJoinPoint);
            }
        } catch (Throwable throwable) {
            // A Throwable from the wrapped listener inside the try is passed on without running
            // dismiss and the listener again.
            if (bodyStarted) {
                throw throwable;
            }
            // A failure in the check itself is logged, and the dialog is still dismissed and the
            // listener called once.
            throwable.printStackTrace();
            onClickBody(listener, view, proceedingJoinPoint);
        }
    }

    /**
     * Dismiss runs first; if it throws, the wrapped listener is not called.
     */
    private static final void onClickBody(DialogFactory$13 listener, View view, JoinPoint joinPoint) {
        listener.val$dialog.dismiss();
        listener.val$butlistener.onClick(view);
    }
}
