/*
 * Dismisses the captured AlertDialog when clicked. onClick carries @Except, so once the advice
 * resolves the join point's method to it, every click dismisses with no time check and no tag
 * written. The view-tag throttle applies only if the method is not resolved. onClick builds a join
 * point from the static part ajc$tjp_0 and passes it to onClickAdvice, which calls onClickBody.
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
class DialogFactory$14 implements View.OnClickListener {
    /**
     * Static part describing onClick, set once from the static block so the first click already
     * has it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * The only state a click acts on: the dialog that onClickBody dismisses.
     */
    final AlertDialog val$dialog;

    static {
        DialogFactory$14.initJoinPoints();
    }

    DialogFactory$14(AlertDialog alertDialog) {
        this.val$dialog = alertDialog;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$14.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$14", "android.view.View", "v", "", "void"), 490);
    }

    @Override
    @Except
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClickAdvice(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    // Drops repeated clicks on the same view unless the click check is off or the method is marked @Except.
    private static final void onClickAdvice(DialogFactory$14 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // With checking off, dismiss runs directly and nothing is stored on the view.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            onClickBody(listener, view, proceedingJoinPoint);
            return;
        }
        // Marks that dismiss was reached, so the catch block does not call it a second time.
        boolean ran = false;
        try {
            Signature signature = proceedingJoinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                boolean excluded = method != null && method.isAnnotationPresent(Except.class);
                if (excluded) {
                    ran = true;
                    onClickBody(listener, view, proceedingJoinPoint);
                    return;
                }
            }
            View targetView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
            if (targetView == null) {
                ran = true;
                onClickBody(listener, view, proceedingJoinPoint);
                return;
            }
            Long lastClickTime = (Long) targetView.getTag(R.string.singleclick_tag_key);
            // Reached only when no annotated method was found: the first click on a view is
            // stamped with elapsedRealtime and accepted.
            if (lastClickTime == null) {
                targetView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                ran = true;
                onClickBody(listener, view, proceedingJoinPoint);
            } else if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, lastClickTime)) {
                targetView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                ran = true;
                onClickBody(listener, view, proceedingJoinPoint);
            }
        } catch (Throwable throwable) {
            // A failure in the click check still dismisses the dialog, so it cannot keep it open.
            // The dismiss runs here only if it had not started.
            throwable.printStackTrace();
            if (!ran) {
                onClickBody(listener, view, proceedingJoinPoint);
            }
        }
    }

    /**
     * Dismiss is the whole effect of an accepted click.
     */
    private static final void onClickBody(DialogFactory$14 listener, View view, JoinPoint joinPoint) {
        listener.val$dialog.dismiss();
    }
}
