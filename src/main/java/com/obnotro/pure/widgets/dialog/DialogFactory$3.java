/*
 * Handles a click on a dialog button by counting a statistics event, dismissing the dialog and
 * calling LoginManager.toStore with the stored activity and flag. The click does not act directly.
 * onClick wraps itself in an AspectJ join point and hands it to onClickWithAspect, which consults
 * SingleClickAspect and a timestamp tag on the clicked view before calling performOnClick. The
 * static join point description is built once in the class initializer and shared by every
 * instance, so it exists before any click arrives.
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
import com.obnotro.pure.statistical.Count;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class DialogFactory$3 implements View.OnClickListener {
    /**
     * Static description of onClick's execution, shared by all instances and filled in by the
     * static initializer before the first click.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    final AlertDialog alertDialog;
    final FragmentActivity context;
    /**
     * Passed unchanged to LoginManager.toStore; this class does not read it anywhere else.
     */
    final boolean isFinish;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$3.class);
        // The signature names this class, onClick and a single View parameter, which is what
        // getMethod later resolves when the guard looks for @Except.
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$3", "android.view.View", "v", "", "void"), 169);
    }

    @Override
    @Except
    public void onClick(View view) {
        // The join point carries this listener as both this and target, with the clicked view as
        // its only argument. The same object is passed twice below, once typed as a
        // ProceedingJoinPoint.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        onClickWithAspect(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    DialogFactory$3(final AlertDialog alertDialog, final FragmentActivity context, final boolean isFinish) {
        this.alertDialog = alertDialog;
        this.context = context;
        this.isFinish = isFinish;
    }

    // Single-click guard: runs the click unless the same view was clicked again too soon.
    private static final void onClickWithAspect(DialogFactory$3 instance, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // When the aspect's isCheckClick flag is false, no guard applies and the click runs at
        // once with no timestamp recorded.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            performOnClick(instance, view, proceedingJoinPoint);
            return;
        }
        // Set before each performOnClick call so the catch block can tell whether the action had
        // already started.
        boolean ran = false;
        try {
            Signature signature = proceedingJoinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                // onClick here carries @Except, so whenever getMethod resolves it this branch is
                // taken and the time check below is skipped.
                if (!(method == null || !method.isAnnotationPresent(Except.class))) {
                    ran = true;
                    performOnClick(instance, view, proceedingJoinPoint);
                    return;
                }
            }
            View clickedView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
            if (clickedView == null) {
                ran = true;
                performOnClick(instance, view, proceedingJoinPoint);
                return;
            }
            // The tag under singleclick_tag_key holds the elapsedRealtime of the last accepted
            // click on that view. A tag of another type makes this cast throw, which lands in the
            // catch and still runs the click.
            Long lastClickTime = (Long) clickedView.getTag(R.string.singleclick_tag_key);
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
            // The click runs here only if it had not started, so a failure inside performOnClick
            // is printed but not retried.
            throwable.printStackTrace();
            if (!ran) {
                performOnClick(instance, view, proceedingJoinPoint);
            }
        }
    }
    private static final void performOnClick(DialogFactory$3 instance, View view, JoinPoint joinPoint) {
        // The event is counted before the dialog closes and navigation starts, so the count call
        // happens even if a later step throws.
        Count.getInstance().onEvent("chat_gold_not_enough_charge");
        instance.alertDialog.dismiss();
        LoginManager.getInstance().toStore(instance.context, instance.isFinish);
    }
}
