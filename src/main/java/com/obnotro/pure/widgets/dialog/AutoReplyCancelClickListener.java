/*
 * Dismisses an auto-reply dialog when its cancel view is clicked, after recording a named event,
 * and sends every click through the single-click guard of SingleClickAspect. onClick builds an
 * AspectJ join point from the shared static part and passes it, with the aspect instance, to
 * onClickAdvice, which decides whether onClickBody runs. The guard keeps its per-view state in the
 * view's tag under R.string.singleclick_tag_key as the time of the last accepted click, so every
 * guarded listener on the same view shares that timestamp.
 */
package com.obnotro.pure.widgets.dialog;

import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.obnotro.pure.R;
import com.obnotro.pure.aop.click.Except;
import com.obnotro.pure.aop.click.SingleClickAspect;
import com.obnotro.pure.statistical.Count;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class AutoReplyCancelClickListener implements View.OnClickListener {

    /**
     * Built once in the static initializer and reused by every onClick call; class initialization
     * sets it before any click can read it.
     */
    private static JoinPoint.StaticPart joinPointStatic;
    static {
        initJoinPoints();
    }

    /**
     * Describes the onClick execution join point, with its declaring type name, View parameter and
     * void return, for the aspect to read back through getSignature.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", AutoReplyCancelClickListener.class);
        joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$28", "android.view.View", "v", "", "void"), 901);
    }

    /**
     * Dialog closed by onClickBody; set once in the constructor.
     */
    final AlertDialog dialog;

    AutoReplyCancelClickListener(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // A fresh join point per click holds this listener as both this and target, and the
        // clicked view as its only argument, which getViewFromArgs later searches.
        JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, view);
        onClickAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Woven single-click guard: drops repeated clicks on the same view unless checking is off or the method is @Except.
    private static final void onClickAdvice(AutoReplyCancelClickListener autoReplyCancelClickListener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // With checking off in the aspect, the body runs outside the try, so anything it throws
        // reaches the caller unchanged.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            onClickBody(autoReplyCancelClickListener, view, proceedingJoinPoint);
        } else {
            // Set just before onClickBody is entered, so the catch can tell a failure in the guard
            // from one in the body.
            boolean proceeded = false;
            try {
                Signature signature = proceedingJoinPoint.getSignature();
                if (signature instanceof MethodSignature) {
                    MethodSignature methodSignature = (MethodSignature) signature;
                    Method method = methodSignature.getMethod();
                    // A null method, or one without @Except, falls through to the timed check
                    // below.
                    boolean isExcept = method != null && method.isAnnotationPresent(Except.class);
                    if (isExcept) {
                        proceeded = true;
                        onClickBody(autoReplyCancelClickListener, view, proceedingJoinPoint);
                        return;
                    }
                }
                // With no view among the arguments there is nowhere to keep a timestamp, so the
                // click is let through.
                View mView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
                if (mView == null) {
                    proceeded = true;
                    onClickBody(autoReplyCancelClickListener, view, proceedingJoinPoint);
                } else {
                    // A tag of some other type makes this cast throw before the body starts; the
                    // catch then prints it and runs the body once.
                    Long lastClickTime = (Long) mView.getTag(R.string.singleclick_tag_key);
                    if (lastClickTime == null) {
                        // First click on this view: elapsedRealtime counts from boot and does not
                        // jump with wall-clock changes, and it is stored before the body runs, so
                        // the window starts even if the body throws.
                        mView.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                        proceeded = true;
                        onClickBody(autoReplyCancelClickListener, view, proceedingJoinPoint);
                    } else {
                        // Example: an accepted click stored 10000; a later click passes 10000 to
                        // canClick. If that returns false nothing runs and the tag stays 10000, so
                        // the window is measured from the last accepted click, not the last
                        // attempt.
                        boolean canClick = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, lastClickTime);
                        if (canClick) {
                            mView.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                            proceeded = true;
                            onClickBody(autoReplyCancelClickListener, view, proceedingJoinPoint);
                        }
                    }
                }
            } catch (Throwable throwable) {
                // Anything thrown before the body runs is printed, and then the body runs. A
                // throw from the body itself propagates.
                if (proceeded) {
                    // Passed on without printing, so the body never runs twice for one click.
                    throw throwable;
                }
                throwable.printStackTrace();
                onClickBody(autoReplyCancelClickListener, view, proceedingJoinPoint);
            }
        }
    }

    /**
     * Records the cancel event through the Count singleton before dismissing, so the event is
     * recorded even if dismiss throws.
     */
    private static final void onClickBody(AutoReplyCancelClickListener autoReplyCancelClickListener, View view, JoinPoint joinPoint) {
        Count.getInstance().onEvent("dialog_goto_auto_reply_cancel");
        autoReplyCancelClickListener.dialog.dismiss();
    }

}
