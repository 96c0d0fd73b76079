/*
 * Handles a click in a dialog by passing a notification's mid value to a rank-reward listener and
 * then dismissing the dialog. onClick wraps each click in an AspectJ join point and hands it, with
 * the shared SingleClickAspect instance, to onClickAround, which decides whether onClickBody runs.
 * That decision rests on a timestamp kept as a tag on the clicked View, so every click on the same
 * View shares that state.
 */
package com.obnotro.pure.widgets.dialog;

import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.obnotro.pure.R;
import com.obnotro.pure.aop.click.Except;
import com.obnotro.pure.aop.click.SingleClickAspect;
import com.obnotro.pure.model.response.SystemNotificationData;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class DialogFactory$35 implements View.OnClickListener {

    /**
     * Built once per class and reused by every click when its join point is made.
     */
    private static JoinPoint.StaticPart onClickPart;

    static {
        // Runs at class load, so onClickPart is set before onClick passes it to Factory.makeJP.
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$35.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$35",
                        "android.view.View", "v", "", "void"), 1173);
    }

    // Single-click guard: runs the click body only if the aspect allows this click
    private static final void onClickAround(DialogFactory$35 DialogFactory$35, View view, JoinPoint point,
            SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
        // When the aspect's isCheckClick flag is off, the body runs with no time check and outside
        // the try, so its exceptions reach the caller.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(aspect)) {
            onClickBody(DialogFactory$35, view, joinPoint);
            return;
        }

        // Tells the catch below whether the body was already entered, so a failure inside the body
        // is printed and not run a second time.
        boolean ran = false;
        try {

            Signature signature = joinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                // This class's onClick has no Except annotation, so here the branch is not taken
                // and the time check below applies.
                boolean methodFilter = method != null && method.isAnnotationPresent(Except.class);
                if (methodFilter) {
                    ran = true;
                    onClickBody(DialogFactory$35, view, joinPoint);
                    return;
                }
            }

            // The join point's only argument is v; if the aspect finds no View there, the click
            // runs without throttling.
            View v = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(aspect,
                    joinPoint.getArgs());
            if (v == null) {
                ran = true;
                onClickBody(DialogFactory$35, view, joinPoint);
                return;
            }

            // The last accepted click time is stored on the View itself as a
            // SystemClock.elapsedRealtime() Long.
            Long tag = (Long) v.getTag(R.string.singleclick_tag_key);
            if (tag == null) {
                v.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                ran = true;
                onClickBody(DialogFactory$35, view, joinPoint);
                return;
            }
            // For example, a click accepted at 5000 leaves 5000 on the tag. The next click runs
            // only if canClick accepts 5000, and then the tag moves to the new time. A rejected
            // click does nothing.
            if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(aspect,
                    tag)) {
                v.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                ran = true;
                onClickBody(DialogFactory$35, view, joinPoint);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (!ran) {
                onClickBody(DialogFactory$35, view, joinPoint);
            }
        }
    }

    /**
     * Captured at construction together with data and dialog, and read only in onClickBody.
     */
    final /* synthetic */ DialogFactory.onRankRewardClickListener listener;

    final /* synthetic */ SystemNotificationData data;

    final /* synthetic */ AlertDialog dialog;

    DialogFactory$35(final DialogFactory.onRankRewardClickListener listener,final SystemNotificationData data,final AlertDialog dialog) {
        this.listener = listener;
        this.data = data;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickPart, this, this, v);
        onClickAround(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickBody(DialogFactory$35 DialogFactory$35, View view, JoinPoint joinPoint) {
        // The listener is called before dismiss. If it throws on the guarded path, the error is
        // printed and the dialog stays open.
        DialogFactory$35.listener.onRankRewardClick(DialogFactory$35.data.getMid());
        DialogFactory$35.dialog.dismiss();
    }


}
