/*
 * Confirms a radio choice in an AlertDialog: it passes the Integer kept in a TextView's tag to the
 * caller's RadioResult, then dismisses the dialog. Each click passes through SingleClickAspect's
 * single-click guard: onClick builds an AspectJ join point from a static part shared by all
 * instances, and onClickAdvice decides whether onClickBody runs. onClick carries @Except, so a
 * resolved signature skips the time check; otherwise the last accepted click time in the view's
 * tag decides. A throw from the body is printed and then passed on.
 */
package com.obnotro.pure.widgets.dialog;

import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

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

class RadioConfirmClickListener implements View.OnClickListener {

    /**
     * One static part shared by all instances; set during class initialization.
     */
    private static JoinPoint.StaticPart joinPointStatic;
    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", RadioConfirmClickListener.class);
        joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.RadioConfirmClickListener", "android.view.View", "v", "", "void"), 794);
    }

    /**
     * Callback for the chosen value; may be null, in which case the dialog only closes.
     */
    final DialogFactory.RadioResult result;
    /**
     * Its tag holds the selected value as an Integer, read when the click is confirmed.
     */
    final TextView radioNameTxt;
    /**
     * Dialog dismissed on every run of the body.
     */
    final AlertDialog dialog;

    RadioConfirmClickListener(final DialogFactory.RadioResult result, final TextView radioNameTxt, final AlertDialog dialog) {
        this.result = result;
        this.radioNameTxt = radioNameTxt;
        this.dialog = dialog;
    }

    /**
     * Makes the guard run the body without debouncing whenever the method resolves.
     */
    @Except
    @Override
    public void onClick(View view) {
        // Wraps this click, with the view as the only argument.
        JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, view);
        onClickAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Woven single-click guard: drops repeated clicks on the same view unless checking is off or the method is @Except.
    private static final void onClickAdvice(RadioConfirmClickListener radioConfirmClickListener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Check flag off: the body runs outside the try and its exceptions reach the caller
        // directly.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            onClickBody(radioConfirmClickListener, view, proceedingJoinPoint);
        } else {
            // Lets the catch rethrow failures from the body instead of running it again.
            boolean bodyRan = false;
            try {
                Signature signature = proceedingJoinPoint.getSignature();
                if (signature instanceof MethodSignature) {
                    MethodSignature methodSignature = (MethodSignature) signature;
                    Method method = methodSignature.getMethod();
                    // Tested before any tag is touched, so @Except clicks leave the view's
                    // timestamp alone.
                    boolean isExcept = method != null && method.isAnnotationPresent(Except.class);
                    if (isExcept) {
                        bodyRan = true;
                        onClickBody(radioConfirmClickListener, view, proceedingJoinPoint);
                        return;
                    }
                }
                View mView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
                // No view found in the arguments means nothing to debounce against.
                if (mView == null) {
                    bodyRan = true;
                    onClickBody(radioConfirmClickListener, view, proceedingJoinPoint);
                } else {
                    // A non-Long tag throws here, before bodyRan is set, so the catch prints it
                    // and runs the body.
                    Long lastClickTime = (Long) mView.getTag(R.string.singleclick_tag_key);
                    if (lastClickTime == null) {
                        // The first click's time is stored ahead of the body, so the window starts
                        // even if the body throws.
                        mView.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                        bodyRan = true;
                        onClickBody(radioConfirmClickListener, view, proceedingJoinPoint);
                    } else {
                        // A false result drops the click and keeps the old time in the tag.
                        boolean canClick = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, lastClickTime);
                        if (canClick) {
                            mView.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                            bodyRan = true;
                            onClickBody(radioConfirmClickListener, view, proceedingJoinPoint);
                        }
                    }
                }
            } catch (Throwable throwable) {
                // Anything thrown inside the try is printed. The body then runs, unless it had
                // already started, in which case the error is passed on.
                throwable.printStackTrace();
                if (bodyRan) {
                    // A failure in the body, such as a tag on radioNameTxt that is not an Integer,
                    // is printed and then rethrown, and the dialog is not dismissed.
                    throw throwable;
                }
                onClickBody(radioConfirmClickListener, view, proceedingJoinPoint);
            }
        }
    }

    private static final void onClickBody(RadioConfirmClickListener radioConfirmClickListener, View view, JoinPoint joinPoint) {
        // With a null result no value is reported and the dialog still closes.
        if (radioConfirmClickListener.result != null) {
            // The Integer cast throws if the tag holds another type, which stops the dismiss
            // below.
            radioConfirmClickListener.result.result((Integer) radioConfirmClickListener.radioNameTxt.getTag());
        }
        radioConfirmClickListener.dialog.dismiss();
    }

}
