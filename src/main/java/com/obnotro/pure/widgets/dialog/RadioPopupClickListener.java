/*
 * Reports a radio choice from a popup: the clicked view's tag, an Integer, is passed to the
 * caller's RadioResult and then the popup is dismissed. Each click goes through
 * SingleClickAspect's single-click guard: onClick makes an AspectJ join point from a static part
 * shared by all instances, and onClickAdvice decides whether onClickBody runs. onClick carries
 * @Except, so a resolved signature bypasses the time check; otherwise the last accepted click time
 * in the view's tag decides. A throw from the body passes on unprinted, while one from the guard
 * is printed before the body runs.
 */
package com.obnotro.pure.widgets.dialog;

import android.os.SystemClock;
import android.view.View;

import com.obnotro.pure.R;
import com.obnotro.pure.aop.click.Except;
import com.obnotro.pure.aop.click.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class RadioPopupClickListener implements View.OnClickListener {

    /**
     * Set once by the static initializer and shared by every join point made in onClick.
     */
    private static JoinPoint.StaticPart joinPointStatic;
    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", RadioPopupClickListener.class);
        joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.RadioPopupClickListener", "android.view.View", "v", "", "void"), 828);
    }

    /**
     * Callback that receives the chosen value; when it is null the body does nothing.
     */
    final DialogFactory.RadioResult result;
    /**
     * Popup closed only after the callback has been called.
     */
    final ExampleCardPopup popup;

    RadioPopupClickListener(final DialogFactory.RadioResult result, final ExampleCardPopup popup) {
        this.result = result;
        this.popup = popup;
    }

    /**
     * Exempts this method from debouncing when the aspect can resolve it.
     */
    @Except
    @Override
    public void onClick(View view) {
        // The clicked view is both the guard's timestamp holder and the source of the chosen
        // value.
        JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, view);
        onClickAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Woven single-click guard: drops repeated clicks on the same view unless checking is off or the method is @Except.
    private static final void onClickAdvice(RadioPopupClickListener radioPopupClickListener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // With checking off, the body runs directly and its errors are not caught here.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            onClickBody(radioPopupClickListener, view, proceedingJoinPoint);
        } else {
            // Separates a body failure, which is rethrown, from a guard failure, after which the
            // body runs.
            boolean proceeded = false;
            try {
                Signature signature = proceedingJoinPoint.getSignature();
                if (signature instanceof MethodSignature) {
                    MethodSignature methodSignature = (MethodSignature) signature;
                    Method method = methodSignature.getMethod();
                    // A null method skips this shortcut and falls through to the timed check.
                    boolean isExcept = method != null && method.isAnnotationPresent(Except.class);
                    if (isExcept) {
                        proceeded = true;
                        onClickBody(radioPopupClickListener, view, proceedingJoinPoint);
                        return;
                    }
                }
                View mView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
                // Without a view the click proceeds with no timestamp.
                if (mView == null) {
                    proceeded = true;
                    onClickBody(radioPopupClickListener, view, proceedingJoinPoint);
                } else {
                    // This view's tag is read here as a Long under R.string.singleclick_tag_key,
                    // while the body reads its plain tag as an Integer.
                    Long lastClickTime = (Long) mView.getTag(R.string.singleclick_tag_key);
                    if (lastClickTime == null) {
                        // Stores the first accepted click's time before the body runs.
                        mView.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                        proceeded = true;
                        onClickBody(radioPopupClickListener, view, proceedingJoinPoint);
                    } else {
                        // A rejected click changes nothing, neither the stored time nor the popup.
                        boolean canClick = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, lastClickTime);
                        if (canClick) {
                            mView.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                            proceeded = true;
                            onClickBody(radioPopupClickListener, view, proceedingJoinPoint);
                        }
                    }
                }
            } catch (Throwable throwable) {
                // A Throwable from the body is passed on. Any other Throwable inside the try is
                // printed before the body runs.
                if (proceeded) {
                    // Rethrown without printing, so the body never runs twice for one click.
                    throw throwable;
                }
                throwable.printStackTrace();
                onClickBody(radioPopupClickListener, view, proceedingJoinPoint);
            }
        }
    }

    /**
     * The popup is dismissed only when result is non-null, so with a null result a click leaves it
     * open.
     */
    private static final void onClickBody(RadioPopupClickListener radioPopupClickListener, View view, JoinPoint joinPoint) {
        if (radioPopupClickListener.result != null) {
            // Reads the value from the clicked view's own tag; a non-Integer tag throws before
            // dismiss.
            radioPopupClickListener.result.result((Integer) view.getTag());
            radioPopupClickListener.popup.dismiss();
        }
    }

}
