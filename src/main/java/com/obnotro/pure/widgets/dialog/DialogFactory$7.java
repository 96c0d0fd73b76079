/*
 * Handles a tap on a dialog button: the SingleClickAspect throttle decides whether the tap counts,
 * and an accepted tap records a "chat_gold_not_enough_charge" count event, dismisses the captured
 * dialog and opens the store through LoginManager. onClick builds a join point from the static
 * part prepared at class load and passes it, together with the aspect singleton, to onClickAdvice,
 * which alone decides whether onClickBody runs. The throttle state is a timestamp stored as a tag
 * on the clicked view, so every listener that checks the same tag key on that view shares it.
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

class DialogFactory$7 implements View.OnClickListener {
    /**
     * Dialog that onClickBody closes before navigating; the constructor sets it once.
     */
    final AlertDialog alertDialog;
    final FragmentActivity context;

    DialogFactory$7(final AlertDialog alertDialog, final FragmentActivity context) {
        this.alertDialog = alertDialog;
        this.context = context;
    }

    @Override
    @Except
    public void onClick(View v) {
        // The join point records this listener as both this and target and v as its only argument,
        // which the advice reads back through getArgs.
        JoinPoint join = Factory.makeJP(joinPoint, this, this, v);
        onClickAdvice(this, v, join, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) join);
    }

    /**
     * One static part is shared by every click; it must be set before the first onClick, and the
     * static initializer below guarantees that.
     */
    private static JoinPoint.StaticPart joinPoint;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$7.class);
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$7", "android.view.View", "v", "", "void"), 275);
    }

    // Single-click guard woven in from SingleClickAspect: skips clicks that come too soon after the last one.
    private static final void onClickAdvice(DialogFactory$7 object, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // When the aspect's check flag is off, the body runs with no throttling and the view gets
        // no tag.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(aspect)) {
            onClickBody(object, v, proceedingJoinPoint);
            return;
        }
        // Set just before the body starts, so the catch block never runs the body a second time if
        // the body itself throws, while a failure inside the check alone still lets the tap
        // through.
        boolean ran = false;
        try {
            Signature signature = proceedingJoinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                boolean isExcept = (method != null && method.isAnnotationPresent(Except.class));
                if (isExcept) {
                    ran = true;
                    onClickBody(object, v, proceedingJoinPoint);
                    return;
                }
            }
            View view = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(aspect,
                    proceedingJoinPoint.getArgs());
            // With no view to tag there is nothing to time, so the tap is allowed.
            if (view == null) {
                ran = true;
                onClickBody(object, v, proceedingJoinPoint);
                return;
            }
            // Time of the last accepted tap on this view, taken from elapsedRealtime, which
            // wall-clock changes do not affect.
            Long compareTime = (Long) view.getTag(R.string.singleclick_tag_key);
            // The first tap only stores its time; later taps run only if canClick accepts the
            // stored value, for example a tag of 1000 ms, after which the tag moves to the new
            // time, while a rejected tap leaves the tag alone so the window counts from the last
            // accepted tap.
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
     * Logs the event first, then dismisses the dialog, then calls toStore with the captured
     * activity and false.
     */
    private static final void onClickBody(DialogFactory$7 object, View v, JoinPoint joinPoint) {
        Count.getInstance().onEvent("chat_gold_not_enough_charge");
        object.alertDialog.dismiss();
        LoginManager.getInstance().toStore(object.context, false);
    }
}
