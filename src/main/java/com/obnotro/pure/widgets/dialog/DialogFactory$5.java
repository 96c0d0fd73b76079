/*
 * Performs the charge action from a gold-not-enough dialog: it records a statistics event,
 * dismisses the dialog and calls LoginManager.toStore with the captured activity and flag. Clicks
 * reach that body through onClickAround, which consults SingleClickAspect. Because onClick is
 * annotated Except, the body runs without the per-View time check when the reflected method shows
 * that annotation. Otherwise the time of the last accepted click, stored on the View, throttles
 * repeats.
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

class DialogFactory$5 implements View.OnClickListener {

    /**
     * Shared static join-point description for onClick, built at class load.
     */
    private static JoinPoint.StaticPart onClickPart;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$5.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$5",
                        "android.view.View", "v", "", "void"), 224);
    }

    // Single-click guard: runs the click body only if the aspect allows this click
    private static final void onClickAround(DialogFactory$5 DialogFactory$5, View view, JoinPoint point,
            SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
        // Skips every check when the aspect's isCheckClick flag is false, and does so outside the
        // try.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(aspect)) {
            onClickBody(DialogFactory$5, view, joinPoint);
            return;
        }

        // Prevents the catch from running the body a second time once it has started.
        boolean ran = false;
        try {

            Signature signature = joinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                // onClick here is marked Except, so this branch is the one expected to run. It
                // also leaves the View tag untouched.
                boolean methodFilter = method != null && method.isAnnotationPresent(Except.class);
                if (methodFilter) {
                    ran = true;
                    onClickBody(DialogFactory$5, view, joinPoint);
                    return;
                }
            }

            // Only when Except is not seen: the aspect takes the View from the join point's
            // arguments, which hold just v.
            View v = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(aspect,
                    joinPoint.getArgs());
            if (v == null) {
                ran = true;
                onClickBody(DialogFactory$5, view, joinPoint);
                return;
            }

            // Missing tag means no click on this View has yet passed the check, so store the
            // current time and run.
            Long tag = (Long) v.getTag(R.string.singleclick_tag_key);
            if (tag == null) {
                v.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                ran = true;
                onClickBody(DialogFactory$5, view, joinPoint);
                return;
            }
            // The stored time is passed to canClick. For example, a tag of 3000 from an earlier
            // click is what canClick judges, and after acceptance the tag becomes the current
            // time.
            if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(aspect,
                    tag)) {
                v.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                ran = true;
                onClickBody(DialogFactory$5, view, joinPoint);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (!ran) {
                onClickBody(DialogFactory$5, view, joinPoint);
            }
        }
    }

    /**
     * Closed before the store is opened.
     */
    final /* synthetic */ AlertDialog alertDialog;

    final /* synthetic */ FragmentActivity context;

    final /* synthetic */ boolean isFinish;

    /**
     * Keeps the three values for use in onClickBody on each accepted click.
     */
    DialogFactory$5(final AlertDialog alertDialog,final FragmentActivity context,final boolean isFinish) {
        this.alertDialog = alertDialog;
        this.context = context;
        this.isFinish = isFinish;
    }

    @Override
    @Except
    public void onClick(View v) {
        // Runs under the aspect with this as both caller and target and v as the single argument.
        JoinPoint joinPoint = Factory.makeJP(onClickPart, this, this, v);
        onClickAround(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickBody(DialogFactory$5 DialogFactory$5, View view, JoinPoint joinPoint) {
        Count.getInstance().onEvent("chat_gold_not_enough_charge");
        DialogFactory$5.alertDialog.dismiss();
        // context and isFinish are handed to toStore unchanged.
        LoginManager.getInstance().toStore(DialogFactory$5.context, DialogFactory$5.isFinish);
    }


}
