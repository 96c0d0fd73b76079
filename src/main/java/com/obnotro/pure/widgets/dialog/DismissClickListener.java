/*
 * Closes an AlertDialog when a view is clicked, behind the single-click guard of
 * SingleClickAspect. onClick wraps each click in an AspectJ join point that points to a static
 * part shared by all instances, and onClickAdvice decides whether onClickBody, which only
 * dismisses the dialog, runs. When checking is on, a click on a view that already has a stored
 * time is dropped unless canClick accepts that time; any accepted click writes the current
 * elapsedRealtime into the view's tag.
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

class DismissClickListener implements View.OnClickListener {

    /**
     * Shared join-point description set by the static initializer; onClick depends on it being
     * set.
     */
    private static JoinPoint.StaticPart joinPointStatic;
    static {
        initJoinPoints();
    }

    /**
     * Records onClick's signature, with a View parameter named view and a void return, for the
     * advice to resolve.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", DismissClickListener.class);
        joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$22", "android.view.View", "view", "", "void"), 721);
    }

    /**
     * The only state the body uses; fixed at construction.
     */
    final AlertDialog dialog;

    DismissClickListener(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // This listener serves as both this and target; the view is the single argument.
        JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, view);
        onClickAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Woven single-click guard: drops repeated clicks on the same view unless checking is off or the method is @Except.
    private static final void onClickAdvice(DismissClickListener dismissClickListener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Checking disabled: dismiss runs straight away, outside the try.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            onClickBody(dismissClickListener, view, proceedingJoinPoint);
        } else {
            // Becomes true just before the body is entered, so the catch can skip a second run.
            boolean ran = false;
            try {
                Signature signature = proceedingJoinPoint.getSignature();
                if (signature instanceof MethodSignature) {
                    MethodSignature methodSignature = (MethodSignature) signature;
                    Method method = methodSignature.getMethod();
                    // This onClick has no @Except, so a resolved method still goes on to the timed
                    // check.
                    boolean isExcept = method != null && method.isAnnotationPresent(Except.class);
                    if (isExcept) {
                        ran = true;
                        onClickBody(dismissClickListener, view, proceedingJoinPoint);
                        return;
                    }
                }
                View mView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
                // The click passes when no view can be found among the arguments.
                if (mView == null) {
                    ran = true;
                    onClickBody(dismissClickListener, view, proceedingJoinPoint);
                } else {
                    // The tag holds the last accepted click time; a tag of another type makes the
                    // cast throw and sends control to the catch.
                    Long lastClickTime = (Long) mView.getTag(R.string.singleclick_tag_key);
                    if (lastClickTime == null) {
                        // Example: a first click at 5000 ms stores 5000 and dismisses; the next
                        // click hands 5000 to canClick.
                        mView.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                        ran = true;
                        onClickBody(dismissClickListener, view, proceedingJoinPoint);
                    } else {
                        boolean canClick = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, lastClickTime);
                        if (canClick) {
                            // Refreshed only on an accepted click; a rejected click leaves the
                            // earlier time in place.
                            mView.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                            ran = true;
                            onClickBody(dismissClickListener, view, proceedingJoinPoint);
                        }
                    }
                }
            } catch (Throwable throwable) {
                // Anything thrown in the try, the body included, is printed, and then the body
                // runs outside the guard only if it had not started.
                throwable.printStackTrace();
                // A failure before the body still closes the dialog, while a failure inside
                // dismiss is only printed.
                if (!ran) {
                    onClickBody(dismissClickListener, view, proceedingJoinPoint);
                }
            }
        }
    }

    /**
     * Closes the dialog without recording any event.
     */
    private static final void onClickBody(DismissClickListener dismissClickListener, View view, JoinPoint joinPoint) {
        dismissClickListener.dialog.dismiss();
    }

}
