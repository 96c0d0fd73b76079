/*
 * Reports a rank reward click for the stored chat history entry and then dismisses the dialog.
 * onClick packs itself into an AspectJ join point, using the static part built when the class
 * loads, and passes it to onClickWithAspect. That method uses SingleClickAspect and a per-view
 * timestamp tag to decide whether performOnClick runs. The listener, data and dialog are fixed by
 * the constructor and read only in performOnClick.
 */
package com.obnotro.pure.widgets.dialog;

import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.obnotro.pure.R;
import com.obnotro.pure.aop.click.Except;
import com.obnotro.pure.aop.click.SingleClickAspect;
import com.obnotro.pure.model.response.ChatHistoryData;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class DialogFactory$33 implements View.OnClickListener {
    /**
     * Static and built once in the class initializer, so every instance shares the same
     * description of onClick.
     */
    private static JoinPoint.StaticPart onClickJoinPoint;
    final DialogFactory.onRankRewardClickListener listener;
    /**
     * Only its getMid value is used, passed to the listener on each accepted click.
     */
    final ChatHistoryData data;
    final AlertDialog dialog;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$33.class);
        onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$33", "android.view.View", "v", "", "void"), 1109);
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        // The join point's argument list holds the clicked view, which the guard later extracts to
        // read and write its tag.
        onClickWithAspect(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    DialogFactory$33(final DialogFactory.onRankRewardClickListener onRankRewardClickListener, final ChatHistoryData chatHistoryData, final AlertDialog alertDialog) {
        this.listener = onRankRewardClickListener;
        this.data = chatHistoryData;
        this.dialog = alertDialog;
    }

    // Single-click guard: runs the click unless the same view was clicked again too soon.
    private static final void onClickWithAspect(DialogFactory$33 instance, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // A false isCheckClick flag means every click reports the reward and closes the dialog,
        // with no tag written.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            performOnClick(instance, view, proceedingJoinPoint);
            return;
        }
        // Records whether performOnClick was reached, so the catch can tell an error from the
        // guard apart from one raised by the action.
        boolean clicked = false;
        try {
            Signature signature = proceedingJoinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                // onClick has no @Except here, so when the method resolves this test fails and the
                // timing check decides.
                if (!(method == null || !method.isAnnotationPresent(Except.class))) {
                    clicked = true;
                    performOnClick(instance, view, proceedingJoinPoint);
                    return;
                }
            }
            View clickedView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
            if (clickedView == null) {
                clicked = true;
                performOnClick(instance, view, proceedingJoinPoint);
                return;
            }
            // The tag is the elapsedRealtime of the last accepted click on this view, or null if
            // none has been accepted.
            Long lastClickTime = (Long) clickedView.getTag(R.string.singleclick_tag_key);
            if (lastClickTime == null) {
                clickedView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                clicked = true;
                performOnClick(instance, view, proceedingJoinPoint);
            } else if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, lastClickTime)) {
                clickedView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                clicked = true;
                performOnClick(instance, view, proceedingJoinPoint);
            }
        } catch (Throwable throwable) {
            // An error from the listener, from getMid or from dismiss propagates unchanged, so the
            // reward click is never reported twice.
            if (clicked) {
                throw throwable;
            }
            throwable.printStackTrace();
            // Guard errors before the action, such as a failing cast of the tag, are printed and
            // the action runs once.
            performOnClick(instance, view, proceedingJoinPoint);
        }
    }
    private static final void performOnClick(DialogFactory$33 instance, View view, JoinPoint joinPoint) {
        // The listener is called before the dismiss, so if it throws the dialog stays open.
        instance.listener.onRankRewardClick(instance.data.getMid());
        instance.dialog.dismiss();
    }
}
