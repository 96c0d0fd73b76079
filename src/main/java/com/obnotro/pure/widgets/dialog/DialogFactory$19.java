/*
 * Dismisses a dialog and opens VipDetailActivity from the captured activity, with each click
 * passing through a single-click aspect. onClick wraps the call in an AspectJ join point for
 * doClickAdvice. The advice checks the aspect's flag, an @Except annotation and a per-view
 * timestamp tag before it lets doClick reach onClick_aroundBody0. onClick is not marked @Except,
 * so with checking on, a repeat tap on the same view can be dropped and will not start a second
 * activity.
 */
package com.obnotro.pure.widgets.dialog;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.obnotro.pure.R;
import com.obnotro.pure.aop.click.Except;
import com.obnotro.pure.aop.click.SingleClickAspect;
import com.obnotro.pure.mvvm.vip.VipDetailActivity;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class DialogFactory$19 implements View.OnClickListener {
    /**
     * Static join-point part for onClick, assigned once by ajc$preClinit when the class is
     * initialized.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * Activity used both as the Intent's context and to start VipDetailActivity.
     */
    final FragmentActivity val$context;
    final AlertDialog val$dialog;

    static {
        ajc$preClinit();
    }

    DialogFactory$19(final AlertDialog alertDialog, final FragmentActivity fragmentActivity) {
        this.val$dialog = alertDialog;
        this.val$context = fragmentActivity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$19.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$19", "android.view.View", "v", "", "void"), 613);
    }

    @Override
    public void onClick(View view) {
        // The clicked view is the join point's single argument, so the throttle keys on that
        // view's tag.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DialogFactory$19.doClickAdvice(this, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private final void onClick_aroundBody0(View view, JoinPoint joinPoint) {
        // Dismissing first and then starting the activity from val$context ties the launch to the
        // activity rather than to the closing dialog.
        this.val$dialog.dismiss();
        this.val$context.startActivity(new Intent(this.val$context, VipDetailActivity.class));
    }

    // Drops repeated clicks on the same view unless the method is marked @Except.
    private static final void doClickAdvice(DialogFactory$19 dialogFactory$19, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // When the aspect's isCheckClick is false, the else branch launches directly without
        // filtering.
        if (SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            // ran is set just before doClick, so an exception from dismiss or startActivity is
            // printed but never triggers a second launch.
            boolean ran = false;
            try {
                Signature signature = proceedingJoinPoint.getSignature();
                if (signature instanceof MethodSignature) {
                    Method method = ((MethodSignature) signature).getMethod();
                    if (method != null && method.isAnnotationPresent(Except.class)) {
                        ran = true;
                        doClick(dialogFactory$19, view, proceedingJoinPoint);
                        return;
                    }
                }
                // Without a view among the arguments there is no tag to check, so the click goes
                // through.
                View argView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
                if (argView == null) {
                    ran = true;
                    doClick(dialogFactory$19, view, proceedingJoinPoint);
                    return;
                }
                // The tag holds the elapsedRealtime of the last accepted click on this view,
                // shared by any listener that uses the same key.
                Long tag = (Long) argView.getTag(R.string.singleclick_tag_key);
                if (tag == null) {
                    // First recorded click on the view: stamp the current time and launch.
                    argView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                    ran = true;
                    doClick(dialogFactory$19, view, proceedingJoinPoint);
                    return;
                } else if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, tag)) {
                    // canClick accepted the stored time, so the tag is restamped before launching;
                    // for example, a stored 3000 is checked, and on acceptance the current time
                    // replaces it.
                    argView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                    ran = true;
                    doClick(dialogFactory$19, view, proceedingJoinPoint);
                    return;
                } else {
                    // Refused click: no dismiss and no launch, and the tag is unchanged.
                    return;
                }
            } catch (Throwable e) {
                // A failure in the checks before ran was set still lets the click run once; later
                // failures are only printed.
                e.printStackTrace();
                if (!ran) {
                    doClick(dialogFactory$19, view, proceedingJoinPoint);
                }
            }
        } else {
            doClick(dialogFactory$19, view, proceedingJoinPoint);
        }
    }

    /**
     * Runs the body; the join point argument is not read there.
     */
    private static final void doClick(DialogFactory$19 dialogFactory$19, View view, JoinPoint joinPoint) {
        dialogFactory$19.onClick_aroundBody0(view, joinPoint);
    }
}
