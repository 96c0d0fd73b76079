/*
 * Closes the bound AlertDialog when its view is clicked, after passing through a single-click
 * guard. onClick builds an AspectJ join point from the static part prepared at class load and
 * hands it to onClickWithAspect. That method checks SingleClickAspect's flag, an @Except
 * annotation and a time tag stored on the clicked view before calling performOnClick. onClick here
 * has no @Except annotation, so the time check is the path taken when checking is on and the
 * method resolves.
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

class DialogFactory$32 implements View.OnClickListener {
    /**
     * Created in the static initializer and shared by all instances; onClick depends on it being
     * set.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    /**
     * The only state an instance holds; performOnClick does nothing with the click except dismiss
     * it.
     */
    final AlertDialog dialog;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$32.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$32", "android.view.View", "v", "", "void"), 1032);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        // Hands the same join point object over both as JoinPoint and as ProceedingJoinPoint; only
        // the latter is read.
        onClickWithAspect(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    DialogFactory$32(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    // Single-click guard: runs the click unless the same view was clicked again too soon.
    private static final void onClickWithAspect(DialogFactory$32 instance, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // If checking is disabled, the dialog closes immediately and no timestamp is recorded.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            performOnClick(instance, view, proceedingJoinPoint);
            return;
        }
        boolean ran = false;
        try {
            Signature signature = proceedingJoinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                // Without @Except on onClick, a resolved method fails this test and control falls
                // through to the per-view timing.
                if (!(method == null || !method.isAnnotationPresent(Except.class))) {
                    ran = true;
                    performOnClick(instance, view, proceedingJoinPoint);
                    return;
                }
            }
            // The view is looked up among the join point's arguments, where onClick placed the
            // clicked view.
            View clickedView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
            if (clickedView == null) {
                ran = true;
                performOnClick(instance, view, proceedingJoinPoint);
                return;
            }
            Long lastClickTime = (Long) clickedView.getTag(R.string.singleclick_tag_key);
            // A view never clicked before has no tag, so it is stamped with elapsedRealtime and
            // the dialog closes.
            if (lastClickTime == null) {
                clickedView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                ran = true;
                performOnClick(instance, view, proceedingJoinPoint);
            } else if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, lastClickTime)) {
                clickedView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                ran = true;
                performOnClick(instance, view, proceedingJoinPoint);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // A failure during dismiss leaves ran true, so it is printed and dropped rather than
            // attempted again.
            if (!ran) {
                performOnClick(instance, view, proceedingJoinPoint);
            }
        }
    }
    private static final void performOnClick(DialogFactory$32 instance, View view, JoinPoint joinPoint) {
        instance.dialog.dismiss();
    }
}
