/*
 * Handles the charge button of a gold-not-enough dialog. It logs a statistics event, closes the
 * dialog and asks LoginManager to go to the store. onClick turns the click into a join point and
 * hands it to onClickAround. Because onClick is marked Except, the aspect's annotation check lets
 * the body run without the per-View time check when that annotation is seen on the reflected
 * method. Otherwise a time tag on the View throttles repeated clicks.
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

class DialogFactory$4 implements View.OnClickListener {

    /**
     * Filled in once when the class loads and used by every click.
     */
    private static JoinPoint.StaticPart onClickPart;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$4.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$4",
                        "android.view.View", "v", "", "void"), 178);
    }

    // Single-click guard: runs the click body only if the aspect allows this click
    private static final void onClickAround(DialogFactory$4 DialogFactory$4, View view, JoinPoint point,
            SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
        // When click checking is off, the Except annotation does not matter and the body runs
        // directly.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(aspect)) {
            onClickBody(DialogFactory$4, view, joinPoint);
            return;
        }

        // Lets the catch run the body only when the failure came before it started.
        boolean ran = false;
        try {

            Signature signature = joinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                // This class's onClick is annotated Except. When reflection reports that
                // annotation, the body runs at once and the View tag is neither read nor written.
                boolean methodFilter = method != null && method.isAnnotationPresent(Except.class);
                if (methodFilter) {
                    ran = true;
                    onClickBody(DialogFactory$4, view, joinPoint);
                    return;
                }
            }

            // Reached only when the annotation was not seen. The View is taken from the join
            // point's arguments, where v is the only one.
            View v = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(aspect,
                    joinPoint.getArgs());
            if (v == null) {
                ran = true;
                onClickBody(DialogFactory$4, view, joinPoint);
                return;
            }

            Long tag = (Long) v.getTag(R.string.singleclick_tag_key);
            if (tag == null) {
                v.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                ran = true;
                onClickBody(DialogFactory$4, view, joinPoint);
                return;
            }
            // A repeat click runs only if canClick accepts the stored time. After that the tag is
            // reset to now, so the next click is measured from this one.
            if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(aspect,
                    tag)) {
                v.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                ran = true;
                onClickBody(DialogFactory$4, view, joinPoint);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (!ran) {
                onClickBody(DialogFactory$4, view, joinPoint);
            }
        }
    }

    /**
     * Dismissed before the store is opened.
     */
    final /* synthetic */ AlertDialog alertDialog;

    /**
     * Passed to toStore as its activity.
     */
    final /* synthetic */ FragmentActivity context;

    /**
     * Passed unchanged to toStore as its second argument.
     */
    final /* synthetic */ boolean isFinish;

    DialogFactory$4(final AlertDialog alertDialog,final FragmentActivity context,final boolean isFinish) {
        this.alertDialog = alertDialog;
        this.context = context;
        this.isFinish = isFinish;
    }

    @Override
    @Except
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(onClickPart, this, this, v);
        onClickAround(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickBody(DialogFactory$4 DialogFactory$4, View view, JoinPoint joinPoint) {
        // The event is logged first, so it is recorded even if dismiss or toStore throws
        // afterwards.
        Count.getInstance().onEvent("chat_gold_not_enough_charge");
        DialogFactory$4.alertDialog.dismiss();
        LoginManager.getInstance().toStore(DialogFactory$4.context, DialogFactory$4.isFinish);
    }


}
