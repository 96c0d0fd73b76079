/*
 * Starts PremiumMemberActivity via its Companion for the captured activity, once per click that
 * SingleClickAspect's check lets through. onClick creates a join point from the shared static part
 * and the view, and calls onClickAdvice with the aspect from aspectOf. onClickAdvice runs
 * onClickBody at once when checking is off, when the method is marked @Except, or when no view is
 * found. Otherwise it runs it only for a first click on that view or one that canClick approves.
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
class DialogFactory$12 implements View.OnClickListener {
    /**
     * Static part for onClick, assigned once per class load by the static block and read by every
     * click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    final FragmentActivity val$context;

    static {
        DialogFactory$12.initJoinPoints();
    }

    DialogFactory$12(FragmentActivity fragmentActivity) {
        this.val$context = fragmentActivity;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$12.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$12", "android.view.View", "v1", "", "void"), 423);
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClickAdvice(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    // Drops repeated clicks on the same view unless the click check is off or the method is marked @Except.
    private static final void onClickAdvice(DialogFactory$12 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // isCheckClick is read from the aspect on each click, so turning it off takes effect on
        // the next click.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            onClickBody(listener, view, proceedingJoinPoint);
            return;
        }
        // Flags entry into onClickBody; the catch block uses it to decide whether the start still
        // needs to run.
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
            // A null view means there is no tag to consult, so the click proceeds.
            if (targetView == null) {
                ran = true;
                onClickBody(listener, view, proceedingJoinPoint);
                return;
            }
            // Holds the elapsedRealtime of the last accepted click on this view, or null if no
            // click has been accepted yet.
            Long lastClickTime = (Long) targetView.getTag(R.string.singleclick_tag_key);
            if (lastClickTime == null) {
                targetView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                ran = true;
                onClickBody(listener, view, proceedingJoinPoint);
            } else if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, lastClickTime)) {
                // Re-stamping before the body keeps the tag current even if the start throws:
                // accepted clicks at 1000 and then 2500 leave 2500.
                targetView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                ran = true;
                onClickBody(listener, view, proceedingJoinPoint);
            }
        } catch (Throwable throwable) {
            // A Throwable from startActivity inside the try is caught here too; the start runs here
            // only if it had not started.
            throwable.printStackTrace();
            // A failure in the check itself is logged and the activity is still started once.
            if (!ran) {
                onClickBody(listener, view, proceedingJoinPoint);
            }
        }
    }

    /**
     * The only effect of an accepted click is this start call with the captured activity.
     */
    private static final void onClickBody(DialogFactory$12 listener, View view, JoinPoint joinPoint) {
        PremiumMemberActivity.Companion.startActivity(listener.val$context);
    }
}
