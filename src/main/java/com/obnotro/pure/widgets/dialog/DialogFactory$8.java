/*
 * Opens PremiumMemberActivity from the captured activity when a dialog view is tapped, but only
 * after SingleClickAspect's throttle accepts the tap. onClick wraps each tap in a join point built
 * from the class-load static part and hands it to onClickAdvice, which either calls onClickBody or
 * drops the tap. Unlike the listener carrying @Except, onClick here has no such annotation, so
 * while the aspect's check flag is on, taps are timed against a timestamp tag kept on the view.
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

class DialogFactory$8 implements View.OnClickListener {
    /**
     * Activity used to start the premium screen; set once by the constructor.
     */
    final FragmentActivity context;

    DialogFactory$8(final FragmentActivity context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // v is the join point's single argument, and the advice later reads it back from getArgs
        // to find the view to time.
        JoinPoint join = Factory.makeJP(joinPoint, this, this, v);
        onClickAdvice(this, v, join, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) join);
    }

    /**
     * Filled by the static initializer, so it exists before any instance can receive a click.
     */
    private static JoinPoint.StaticPart joinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$8.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$8", "android.view.View", "v", "", "void"), 360);
    }

    // Single-click guard woven in from SingleClickAspect: skips clicks that come too soon after the last one.
    private static final void onClickAdvice(DialogFactory$8 object, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // With checking switched off, the premium screen opens on every tap.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(aspect)) {
            onClickBody(object, v, proceedingJoinPoint);
            return;
        }
        // Tracks whether the body has started, so an exception thrown by the body is only printed
        // and the screen is not opened twice, while an exception from the check still falls
        // through to one call.
        boolean ran = false;
        try {
            Signature signature = proceedingJoinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                // The annotation is looked up on the method the join point's signature resolves
                // to; if it is found, the tap bypasses timing.
                boolean isExcept = (method != null && method.isAnnotationPresent(Except.class));
                if (isExcept) {
                    ran = true;
                    onClickBody(object, v, proceedingJoinPoint);
                    return;
                }
            }
            View view = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(aspect,
                    proceedingJoinPoint.getArgs());
            // A null view means there is nothing to tag, so the tap goes straight through.
            if (view == null) {
                ran = true;
                onClickBody(object, v, proceedingJoinPoint);
                return;
            }
            // Stored as a Long under the shared tag key; the cast assumes only timestamps are
            // stored under that key.
            Long compareTime = (Long) view.getTag(R.string.singleclick_tag_key);
            // First tap stores the current elapsedRealtime value and runs; later ones run only if
            // canClick accepts the stored time, and only an accepted tap moves the tag forward, so
            // rapid repeats keep measuring from the last one that opened the screen.
            if (compareTime == null) {
                view.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                ran = true;
                onClickBody(object, v, proceedingJoinPoint);
            } else if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(aspect,
                    compareTime)) {
                view.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                ran = true;
                onClickBody(object, v, proceedingJoinPoint);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            if (!ran) {
                onClickBody(object, v, proceedingJoinPoint);
            }
        }
    }

    /**
     * Only starts the activity; this listener has no dialog to dismiss.
     */
    private static final void onClickBody(DialogFactory$8 object, View v, JoinPoint joinPoint) {
        PremiumMemberActivity.Companion.startActivity(object.context);
    }
}
