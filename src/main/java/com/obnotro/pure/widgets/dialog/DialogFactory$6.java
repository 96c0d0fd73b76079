/*
 * Runs the charge action of a gold-not-enough dialog: it logs a statistics event, closes the
 * dialog and calls LoginManager.toStore. onClick passes each click, as an AspectJ join point, to
 * onClickAround, which uses the shared SingleClickAspect to decide whether onClickBody runs. Since
 * onClick is annotated Except, the body runs without throttling when reflection shows that
 * annotation. Otherwise the elapsedRealtime of the last accepted click, kept as a tag on the View,
 * gates repeated clicks.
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

class DialogFactory$6 implements View.OnClickListener {

    /**
     * Static part for onClick, created once before any click can build a join point.
     */
    private static JoinPoint.StaticPart onClickPart;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$6.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$6",
                        "android.view.View", "v", "", "void"), 233);
    }

    // Single-click guard: runs the click body only if the aspect allows this click
    private static final void onClickAround(DialogFactory$6 DialogFactory$6, View view, JoinPoint point,
            SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
        // With checking disabled, the body runs on each click and any exception it throws
        // propagates.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(aspect)) {
            onClickBody(DialogFactory$6, view, joinPoint);
            return;
        }

        // Tells the catch whether onClickBody was already entered. If the body itself fails, the
        // error is printed and the body is not started again.
        boolean bodyStarted = false;
        try {

            Signature signature = joinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                // Because onClick carries Except, this check normally sends the click straight to
                // the body with no tag read or write.
                boolean methodFilter = method != null && method.isAnnotationPresent(Except.class);
                if (methodFilter) {
                    bodyStarted = true;
                    onClickBody(DialogFactory$6, view, joinPoint);
                    return;
                }
            }

            // Reached only if Except is not seen. A null result means the click is not throttled.
            View v = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(aspect,
                    joinPoint.getArgs());
            if (v == null) {
                bodyStarted = true;
                onClickBody(DialogFactory$6, view, joinPoint);
                return;
            }

            // The key holds a Long from SystemClock.elapsedRealtime(), which counts from boot and
            // is not affected by wall-clock changes.
            Long tag = (Long) v.getTag(R.string.singleclick_tag_key);
            if (tag == null) {
                v.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                bodyStarted = true;
                onClickBody(DialogFactory$6, view, joinPoint);
                return;
            }
            // Repeat click: canClick judges the stored time. For example, a tag of 12000 is
            // checked, and only an accepted click moves the tag to now and runs the body. A
            // rejected click is dropped silently.
            if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(aspect,
                    tag)) {
                v.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                bodyStarted = true;
                onClickBody(DialogFactory$6, view, joinPoint);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (!bodyStarted) {
                onClickBody(DialogFactory$6, view, joinPoint);
            }
        }
    }

    /**
     * The dialog closed before the store is opened.
     */
    final /* synthetic */ AlertDialog alertDialog;

    final /* synthetic */ FragmentActivity context;

    /**
     * Not read here except to pass on to toStore.
     */
    final /* synthetic */ boolean isFinish;

    DialogFactory$6(final AlertDialog alertDialog,final FragmentActivity context,final boolean isFinish) {
        this.alertDialog = alertDialog;
        this.context = context;
        this.isFinish = isFinish;
    }

    @Override
    @Except
    public void onClick(View v) {
        // A new join point is made on each click with v as its only argument, which
        // getViewFromArgs later reads.
        JoinPoint joinPoint = Factory.makeJP(onClickPart, this, this, v);
        onClickAround(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickBody(DialogFactory$6 DialogFactory$6, View view, JoinPoint joinPoint) {
        Count.getInstance().onEvent("chat_gold_not_enough_charge");
        DialogFactory$6.alertDialog.dismiss();
        // The store is opened last, after the event is logged and the dialog is dismissed.
        LoginManager.getInstance().toStore(DialogFactory$6.context, DialogFactory$6.isFinish);
    }


}
