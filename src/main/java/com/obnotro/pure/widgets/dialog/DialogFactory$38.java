/*
 * Handles a click that sets the user's show-agreement flag to true and dismisses the dialog.
 * onClick builds a join point and sends it through onClickAround. There, SingleClickAspect's
 * settings and a time tag on the clicked View decide whether onClickBody runs once for this click
 * or not at all.
 */
package com.obnotro.pure.widgets.dialog;

import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.obnotro.pure.R;
import com.obnotro.pure.aop.click.Except;
import com.obnotro.pure.aop.click.SingleClickAspect;
import com.obnotro.pure.core.UserInfo;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class DialogFactory$38 implements View.OnClickListener {

    /**
     * Set by the static block at class load and shared by all instances of this listener.
     */
    private static JoinPoint.StaticPart onClickPart;

    static {
        initStaticParts();
    }

    private static void initStaticParts() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$38.class);
        onClickPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$38",
                        "android.view.View", "v", "", "void"), 1346);
    }

    // Single-click guard: runs the click body only if the aspect allows this click
    private static final void onClickAround(DialogFactory$38 DialogFactory$38, View view, JoinPoint point,
            SingleClickAspect aspect, ProceedingJoinPoint joinPoint) {
        // With click checking turned off in the aspect, the flag is set on every click, even on
        // rapid repeats.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(aspect)) {
            onClickBody(DialogFactory$38, view, joinPoint);
            return;
        }

        // Stays false until the body is entered, so the catch reruns the body only when the
        // failure happened before it.
        boolean ran = false;
        try {

            Signature signature = joinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                // onClick here has no Except annotation, so control moves on to the per-View time
                // check.
                boolean methodFilter = method != null && method.isAnnotationPresent(Except.class);
                if (methodFilter) {
                    ran = true;
                    onClickBody(DialogFactory$38, view, joinPoint);
                    return;
                }
            }

            View v = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(aspect,
                    joinPoint.getArgs());
            if (v == null) {
                ran = true;
                onClickBody(DialogFactory$38, view, joinPoint);
                return;
            }

            // Holds the elapsedRealtime of the last accepted click. If some other object is stored
            // under this key, the cast fails and the catch still runs the body.
            Long tag = (Long) v.getTag(R.string.singleclick_tag_key);
            if (tag == null) {
                v.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                ran = true;
                onClickBody(DialogFactory$38, view, joinPoint);
                return;
            }
            // Only an accepted click refreshes the stored time. A rejected one leaves the old time
            // in place, so the window is measured from the last click that ran.
            if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(aspect,
                    tag)) {
                v.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                ran = true;
                onClickBody(DialogFactory$38, view, joinPoint);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            if (!ran) {
                onClickBody(DialogFactory$38, view, joinPoint);
            }
        }
    }

    /**
     * The dialog closed by the body after the flag is set.
     */
    final /* synthetic */ AlertDialog dialog;

    DialogFactory$38(final AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Uses the shared static part with this as caller and target and v as the single argument.
        JoinPoint joinPoint = Factory.makeJP(onClickPart, this, this, v);
        onClickAround(this, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClickBody(DialogFactory$38 DialogFactory$38, View view, JoinPoint joinPoint) {
        // The flag is written on the UserInfo singleton before the dialog closes.
        UserInfo.INSTANCE.setShowAgreement(true);
        DialogFactory$38.dialog.dismiss();
    }


}
