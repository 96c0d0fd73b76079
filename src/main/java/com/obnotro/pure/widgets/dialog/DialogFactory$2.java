/*
 * Handles a dialog button by dismissing the alert dialog and, when configured to, finishing the
 * activity that showed it, with each click passing through a single-click aspect. onClick wraps
 * the call in an AspectJ join point and passes it to doClickAdvice. If the advice allows the
 * click, doClick runs onClick_aroundBody0. Without @Except on onClick, repeat clicks on the same
 * view are filtered by a timestamp kept in the view's tag whenever the aspect's checking is on.
 */
package com.obnotro.pure.widgets.dialog;

import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.obnotro.pure.R;
import com.obnotro.pure.aop.click.Except;
import com.obnotro.pure.aop.click.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class DialogFactory$2 implements View.OnClickListener {
    /**
     * One static join-point part for onClick, set by ajc$preClinit during class initialization and
     * reused for every click.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    final AlertDialog val$alertDialog;
    final FragmentActivity val$context;
    /**
     * Chosen by the caller; when true, the click closes both the dialog and the activity.
     */
    final boolean val$isFinish;

    static {
        ajc$preClinit();
    }

    DialogFactory$2(final AlertDialog alertDialog, final boolean isFinish, final FragmentActivity fragmentActivity) {
        this.val$alertDialog = alertDialog;
        this.val$isFinish = isFinish;
        this.val$context = fragmentActivity;
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DialogFactory.java", DialogFactory$2.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.DialogFactory$2", "android.view.View", "v", "", "void"), 130);
    }

    @Override
    public void onClick(View view) {
        // Builds the per-click join point whose only argument is the clicked view, the view later
        // looked up by getViewFromArgs.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        DialogFactory$2.doClickAdvice(this, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private final void onClick_aroundBody0(View view, JoinPoint joinPoint) {
        // The dialog is dismissed before finish(), so with val$isFinish true the dialog closes
        // first and then the activity ends; with false, only the dialog closes.
        this.val$alertDialog.dismiss();
        if (this.val$isFinish) {
            this.val$context.finish();
        }
    }

    // Drops repeated clicks on the same view unless the method is marked @Except.
    private static final void doClickAdvice(DialogFactory$2 dialogFactory$2, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // With the aspect's isCheckClick off, the else branch runs the body unconditionally.
        if (SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            // ran becomes true just before doClick, so the catch replays the click only for
            // failures in the checks and never runs dismiss and finish twice.
            boolean ran = false;
            try {
                Signature signature = proceedingJoinPoint.getSignature();
                // A signature that is not a MethodSignature skips the annotation check and falls
                // through to the timestamp check.
                if (signature instanceof MethodSignature) {
                    Method method = ((MethodSignature) signature).getMethod();
                    if (method != null && method.isAnnotationPresent(Except.class)) {
                        ran = true;
                        doClick(dialogFactory$2, view, proceedingJoinPoint);
                        return;
                    }
                }
                View argView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
                if (argView == null) {
                    ran = true;
                    doClick(dialogFactory$2, view, proceedingJoinPoint);
                    return;
                }
                // The value under singleclick_tag_key is the elapsedRealtime of the last click
                // allowed on this view; a missing tag means no click has been accepted yet.
                Long tag = (Long) argView.getTag(R.string.singleclick_tag_key);
                if (tag == null) {
                    // First click: stamp the current time and run.
                    argView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                    ran = true;
                    doClick(dialogFactory$2, view, proceedingJoinPoint);
                    return;
                } else if (SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, tag)) {
                    // Approved by canClick: the stamp moves to now; for example, a tag holding
                    // 12000 is checked, then overwritten with the current elapsedRealtime.
                    argView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                    ran = true;
                    doClick(dialogFactory$2, view, proceedingJoinPoint);
                    return;
                } else {
                    // Refused: the body is skipped and the old stamp remains.
                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                if (!ran) {
                    doClick(dialogFactory$2, view, proceedingJoinPoint);
                }
            }
        } else {
            doClick(dialogFactory$2, view, proceedingJoinPoint);
        }
    }

    /**
     * Calls the body; the join point parameter is passed through unused.
     */
    private static final void doClick(DialogFactory$2 dialogFactory$2, View view, JoinPoint joinPoint) {
        dialogFactory$2.onClick_aroundBody0(view, joinPoint);
    }
}
