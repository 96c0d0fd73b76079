/*
 * Handles the chat choice in a call-type bottom sheet: it records a named event, asks the caller's
 * listener to act, and closes the sheet only if the listener agrees. Each click goes through
 * SingleClickAspect's single-click guard: onClick builds an AspectJ join point from a static part
 * shared by every instance, and onClickAdvice decides whether onClickBody runs. onClick carries
 * @Except, so when its signature resolves the guard runs the body without a time check; otherwise
 * it uses the last accepted click time kept in the view's tag.
 */
package com.obnotro.pure.widgets.dialog;

import android.os.SystemClock;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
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

class CallTypeChatClickListener implements View.OnClickListener {

    /**
     * Created once per class and shared by all instances; every join point made in onClick refers
     * to it.
     */
    private static JoinPoint.StaticPart joinPointStatic;
    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", CallTypeChatClickListener.class);
        joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.CallTypeChatClickListener", "android.view.View", "v", "", "void"), 931);
    }

    /**
     * Caller's callback; its boolean result decides whether the sheet closes.
     */
    final DialogFactory.onCallTypeDialogChooseListener listener;
    /**
     * Bottom sheet closed by onClickBody when the listener returns true.
     */
    final BottomSheetDialog dialog;

    CallTypeChatClickListener(final DialogFactory.onCallTypeDialogChooseListener listener, final BottomSheetDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    /**
     * Exempts this method from debouncing whenever the aspect can resolve it.
     */
    @Except
    @Override
    public void onClick(View view) {
        // The clicked view goes in as the single join-point argument that getViewFromArgs
        // searches.
        JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, view);
        onClickAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Woven single-click guard: drops repeated clicks on the same view unless checking is off or the method is @Except.
    private static final void onClickAdvice(CallTypeChatClickListener callTypeChatClickListener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // When the aspect's check flag is off, the body runs unguarded and outside the try.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            onClickBody(callTypeChatClickListener, view, proceedingJoinPoint);
        } else {
            // Marks entry into the body, so the catch does not run it a second time.
            boolean bodyStarted = false;
            try {
                Signature signature = proceedingJoinPoint.getSignature();
                if (signature instanceof MethodSignature) {
                    MethodSignature methodSignature = (MethodSignature) signature;
                    Method method = methodSignature.getMethod();
                    // getMethod may return null, in which case the @Except shortcut is skipped.
                    boolean isExcept = method != null && method.isAnnotationPresent(Except.class);
                    if (isExcept) {
                        bodyStarted = true;
                        onClickBody(callTypeChatClickListener, view, proceedingJoinPoint);
                        return;
                    }
                }
                View mView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
                // Without a view there is no tag to read, so the click is not debounced.
                if (mView == null) {
                    bodyStarted = true;
                    onClickBody(callTypeChatClickListener, view, proceedingJoinPoint);
                } else {
                    // A tag that is not a Long throws here, before bodyStarted is set, and the
                    // catch then runs the body once.
                    Long lastClickTime = (Long) mView.getTag(R.string.singleclick_tag_key);
                    if (lastClickTime == null) {
                        // The time of this first accepted click is stored before the listener is
                        // called.
                        mView.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                        bodyStarted = true;
                        onClickBody(callTypeChatClickListener, view, proceedingJoinPoint);
                    } else {
                        // Rejected clicks leave the tag unchanged, so the window counts from the
                        // last accepted click.
                        boolean canClick = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, lastClickTime);
                        if (canClick) {
                            mView.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                            bodyStarted = true;
                            onClickBody(callTypeChatClickListener, view, proceedingJoinPoint);
                        }
                    }
                }
            } catch (Throwable throwable) {
                // Any Throwable inside the try, the body included, is printed. The body runs here
                // only if it had not started.
                throwable.printStackTrace();
                // A throw from onCallClick is printed and not rethrown, and the sheet stays open.
                if (!bodyStarted) {
                    onClickBody(callTypeChatClickListener, view, proceedingJoinPoint);
                }
            }
        }
    }

    /**
     * The event is recorded on every run of the body, whether or not the sheet then closes.
     */
    private static final void onClickBody(CallTypeChatClickListener callTypeChatClickListener, View view, JoinPoint joinPoint) {
        Count.getInstance().onEvent("call_type_dialog_click_chat");
        // Returning false keeps the sheet open, so the listener can refuse the choice.
        if (callTypeChatClickListener.listener.onCallClick()) {
            callTypeChatClickListener.dialog.dismiss();
        }
    }

}
