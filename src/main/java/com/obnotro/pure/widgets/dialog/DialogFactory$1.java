/*
 * Dismisses a captured AlertDialog and then calls LoginManager.getInstance().toStore with the
 * captured activity and false, but only for clicks that pass SingleClickAspect's repeat-click
 * check. onClick wraps each call in a join point built from the shared static part and passes it,
 * with the aspect, to onClickAdvice, which decides whether onClickBody runs. The time of the last
 * accepted click is kept as a tag on the clicked view.
 */
package com.obnotro.pure.widgets.dialog;

import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.obnotro.pure.R;
import com.obnotro.pure.aop.click.Except;
import com.obnotro.pure.aop.click.SingleClickAspect;
import com.obnotro.pure.aop.login.LoginManager;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

/* compiled from: DialogFactory */
class DialogFactory$1 implements View.OnClickListener {
    /**
     * Built once in the static initializer and shared by every instance; each click pairs it with
     * this listener and the view.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    final AlertDialog val$alertDialog;
    final FragmentActivity val$context;

    static {
        DialogFactory$1.initJoinPoints();
    }

    DialogFactory$1(AlertDialog alertDialog, FragmentActivity fragmentActivity) {
        this.val$alertDialog = alertDialog;
        this.val$context = fragmentActivity;
    }

    /**
     * Describes this class's onClick(View) as a method-execution join point; the static block runs
     * it before any instance exists, so ajc$tjp_0 is set by the first click.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$1", "android.view.View", "v", "", "void"), 123);
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClickAdvice(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    // Drops repeated clicks on the same view unless the click check is off or the method is marked @Except.
    private static final void onClickAdvice(DialogFactory$1 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            onClickBody(listener, view, proceedingJoinPoint);
            return;
        }
        // Set just before each call to onClickBody, so the catch block can tell a failure in the
        // check from one in the body.
        boolean bodyStarted = false;
        try {
            Signature signature = proceedingJoinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                boolean excluded = method != null && method.isAnnotationPresent(Except.class);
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
            // If the value under this key is not a Long, the cast throws before bodyStarted is
            // set, and the catch block then runs the body anyway.
            Long lastClickTime = (Long) targetView.getTag(R.string.singleclick_tag_key);
            // On a refused click nothing runs and the tag is left alone, so timing counts from the
            // last accepted click: if a click at 1000 was accepted and one at 1200 refused, a
            // click at 1500 is still judged against 1000.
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
            // A Throwable from onClickBody inside the try also lands here; it is thrown on
            // rather than running the body a second time.
            if (bodyStarted) {
                throw throwable;
            }
            // Reached only when the check itself failed: the error is logged and the click still
            // dismisses and calls toStore.
            throwable.printStackTrace();
            onClickBody(listener, view, proceedingJoinPoint);
        }
    }

    /**
     * The dialog is dismissed before toStore is called; if dismiss throws, toStore is not reached.
     */
    private static final void onClickBody(DialogFactory$1 listener, View view, JoinPoint joinPoint) {
        listener.val$alertDialog.dismiss();
        LoginManager.getInstance().toStore(listener.val$context, false);
    }
}
