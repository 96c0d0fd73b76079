/*
 * Starts PremiumMemberActivity through its Companion with the captured activity, for clicks that
 * pass SingleClickAspect's repeat-click check. onClick builds a join point per click from the
 * static part ajc$tjp_0 and hands it to onClickAdvice. The advice reads and updates the last
 * accepted click time, stored as a tag on the clicked view, before deciding whether onClickBody
 * runs.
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
class DialogFactory$10 implements View.OnClickListener {
    /**
     * One static description of onClick shared by all instances, set by initJoinPoints from the
     * static block before the first click can use it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    final FragmentActivity val$context;

    static {
        DialogFactory$10.initJoinPoints();
    }

    /**
     * The activity kept here is the only input onClickBody needs.
     */
    DialogFactory$10(FragmentActivity fragmentActivity) {
        this.val$context = fragmentActivity;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$10.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$10", "android.view.View", "v", "", "void"), 391);
    }

    @Override
    public void onClick(View view) {
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, view);
        onClickAdvice(this, view, makeJP, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    // Drops repeated clicks on the same view unless the click check is off or the method is marked @Except.
    private static final void onClickAdvice(DialogFactory$10 listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // With isCheckClick off, the tag on the view is neither read nor written and every click
        // starts the activity.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            onClickBody(listener, view, proceedingJoinPoint);
            return;
        }
        // Marks that onClickBody was entered, so the catch block does not start the activity a
        // second time.
        boolean bodyStarted = false;
        try {
            Signature signature = proceedingJoinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                // A null Method counts as not excluded, so the click falls through to the time
                // check.
                boolean excluded = method != null && method.isAnnotationPresent(Except.class);
                if (excluded) {
                    bodyStarted = true;
                    onClickBody(listener, view, proceedingJoinPoint);
                    return;
                }
            }
            View targetView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
            // Without a view in the arguments there is nowhere to keep a timestamp, so the click
            // is let through unthrottled.
            if (targetView == null) {
                bodyStarted = true;
                onClickBody(listener, view, proceedingJoinPoint);
                return;
            }
            Long lastClickTime = (Long) targetView.getTag(R.string.singleclick_tag_key);
            // First click on this view: there is no stamp yet, so it is stamped and accepted
            // without consulting canClick.
            if (lastClickTime == null) {
                targetView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                bodyStarted = true;
                onClickBody(listener, view, proceedingJoinPoint);
            } else if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, lastClickTime)) {
                // Each accepted click moves the stamp forward: accepted clicks at 1000 and 3000
                // leave 3000 in the tag, and a refused click changes nothing.
                targetView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                bodyStarted = true;
                onClickBody(listener, view, proceedingJoinPoint);
            }
        } catch (Throwable throwable) {
            // A Throwable from startActivity inside the try also lands here; the start is only
            // tried here if it was not already attempted.
            throwable.printStackTrace();
            if (!bodyStarted) {
                onClickBody(listener, view, proceedingJoinPoint);
            }
        }
    }

    private static final void onClickBody(DialogFactory$10 listener, View view, JoinPoint joinPoint) {
        PremiumMemberActivity.Companion.startActivity(listener.val$context);
    }
}
