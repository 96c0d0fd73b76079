/*
 * Opens PremiumMemberActivity from the captured activity, gated by SingleClickAspect's
 * repeat-click check. Each onClick builds a join point from ajc$tjp_0, this listener and the view.
 * onClickAdvice then checks, in this order, the aspect's isCheckClick flag, an @Except marker on
 * the method, and the click time last stored on the view under R.string.singleclick_tag_key,
 * before calling onClickBody.
 */
package com.obnotro.pure.widgets.dialog;

import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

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

/* compiled from: DialogFactory */
class DialogFactory$11 implements View.OnClickListener {
    /**
     * Shared by all instances and filled in once by initJoinPoints through the static block.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    final FragmentActivity val$context;

    static {
        DialogFactory$11.initJoinPoints();
    }

    /**
     * The captured activity is the context passed to PremiumMemberActivity's start call.
     */
    DialogFactory$11(FragmentActivity fragmentActivity) {
        this.val$context = fragmentActivity;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$11.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$11", "android.view.View", "v1", "", "void"), 407);
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClickAdvice(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    // Drops repeated clicks on the same view unless the click check is off or the method is marked @Except.
    private static final void onClickAdvice(DialogFactory$11 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            onClickBody(listener, view, proceedingJoinPoint);
            return;
        }
        // ran is set true just before any call to onClickBody, and the catch block reads it to
        // avoid a second start.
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
            // getViewFromArgs receives this join point's arguments, whose single entry is the
            // clicked view.
            View targetView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
            if (targetView == null) {
                ran = true;
                onClickBody(listener, view, proceedingJoinPoint);
                return;
            }
            // If the value under this key is not a Long, the cast throws before ran is set, so the
            // catch block still starts the activity.
            Long lastClickTime = (Long) targetView.getTag(R.string.singleclick_tag_key);
            if (lastClickTime == null) {
                targetView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                ran = true;
                onClickBody(listener, view, proceedingJoinPoint);
            } else if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, lastClickTime)) {
                // The stamp is written before the body runs, so it stays in place even if the
                // start call throws.
                targetView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                ran = true;
                onClickBody(listener, view, proceedingJoinPoint);
            }
        } catch (Throwable throwable) {
            // A Throwable from startActivity inside the try also lands here; the activity start is
            // tried here only if it had not started.
            throwable.printStackTrace();
            if (!ran) {
                onClickBody(listener, view, proceedingJoinPoint);
            }
        }
    }

    /**
     * An accepted click does nothing but start PremiumMemberActivity with the captured activity.
     */
    private static final void onClickBody(DialogFactory$11 listener, View view, JoinPoint joinPoint) {
        PremiumMemberActivity.Companion.startActivity(listener.val$context);
    }
}
