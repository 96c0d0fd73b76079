/*
 * Opens AutoReplyActivity from a dialog and dismisses the dialog, recording a named event first,
 * with each click routed through the single-click guard of SingleClickAspect. onClick wraps the
 * click in an AspectJ join point built from a static part shared by all instances, and
 * onClickAdvice chooses whether onClickBody runs. Because onClick carries @Except, the guard runs
 * the body without a time check whenever the signature resolves to that method; otherwise it falls
 * back to the per-view timestamp kept in the view's tag.
 */
package com.obnotro.pure.widgets.dialog;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.obnotro.pure.R;
import com.obnotro.pure.aop.click.Except;
import com.obnotro.pure.aop.click.SingleClickAspect;
import com.obnotro.pure.mvvm.reply.AutoReplyActivity;
import com.obnotro.pure.statistical.Count;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

class AutoReplyClickListener implements View.OnClickListener {

    /**
     * Shared by all instances; set by the static initializer before any onClick can use it.
     */
    private static JoinPoint.StaticPart joinPointStatic;
    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("DialogFactory.java", AutoReplyClickListener.class);
        joinPointStatic = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.widgets.dialog.AutoReplyClickListener", "android.view.View", "v", "", "void"), 893);
    }

    /**
     * Context handed to AutoReplyActivity.startActivity.
     */
    final Context context;
    /**
     * Dialog dismissed once the activity has been started.
     */
    final AlertDialog dialog;

    AutoReplyClickListener(final Context context, final AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    /**
     * Tells the guard to skip debouncing for this method, provided getMethod resolves it from the
     * signature.
     */
    @Except
    @Override
    public void onClick(View view) {
        // The clicked view is the only argument of the join point; getViewFromArgs reads it from
        // there.
        JoinPoint joinPoint = Factory.makeJP(joinPointStatic, this, this, view);
        onClickAdvice(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Woven single-click guard: drops repeated clicks on the same view unless checking is off or the method is @Except.
    private static final void onClickAdvice(AutoReplyClickListener autoReplyClickListener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Checking off: the body runs outside the try, so its exceptions are not caught here.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleClickAspect)) {
            onClickBody(autoReplyClickListener, view, proceedingJoinPoint);
        } else {
            // Lets the catch avoid running the body a second time once it has been entered.
            boolean bodyStarted = false;
            try {
                Signature signature = proceedingJoinPoint.getSignature();
                if (signature instanceof MethodSignature) {
                    MethodSignature methodSignature = (MethodSignature) signature;
                    Method method = methodSignature.getMethod();
                    // Checked before any tag is read, so an @Except method never reads or updates
                    // the view's timestamp.
                    boolean isExcept = method != null && method.isAnnotationPresent(Except.class);
                    if (isExcept) {
                        bodyStarted = true;
                        onClickBody(autoReplyClickListener, view, proceedingJoinPoint);
                        return;
                    }
                }
                View mView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleClickAspect, proceedingJoinPoint.getArgs());
                // No view to hold a timestamp, so the click proceeds unguarded.
                if (mView == null) {
                    bodyStarted = true;
                    onClickBody(autoReplyClickListener, view, proceedingJoinPoint);
                } else {
                    // Stored as a Long by the branches below; a tag of another type throws here,
                    // before the body starts, and the catch runs the body.
                    Long lastClickTime = (Long) mView.getTag(R.string.singleclick_tag_key);
                    if (lastClickTime == null) {
                        // First accepted click: its time is stored before the body runs.
                        mView.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                        bodyStarted = true;
                        onClickBody(autoReplyClickListener, view, proceedingJoinPoint);
                    } else {
                        // If canClick returns false the click is dropped and the stored time stays
                        // as it was, so repeated fast taps do not extend the window.
                        boolean canClick = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleClickAspect, lastClickTime);
                        if (canClick) {
                            mView.setTag(R.string.singleclick_tag_key, SystemClock.elapsedRealtime());
                            bodyStarted = true;
                            onClickBody(autoReplyClickListener, view, proceedingJoinPoint);
                        }
                    }
                }
            } catch (Throwable throwable) {
                // Anything thrown in the try, the body included, is printed, and then the body
                // runs only if it had not already started.
                throwable.printStackTrace();
                // If startActivity throws inside the body, the dialog is not dismissed and the
                // error is printed but not rethrown.
                if (!bodyStarted) {
                    onClickBody(autoReplyClickListener, view, proceedingJoinPoint);
                }
            }
        }
    }

    /**
     * Records the event, starts the activity from the stored context, then dismisses; dismiss
     * comes last, so it does not run if startActivity throws.
     */
    private static final void onClickBody(AutoReplyClickListener autoReplyClickListener, View view, JoinPoint joinPoint) {
        Count.getInstance().onEvent("dialog_click_goto_auto_reply");
        AutoReplyActivity.startActivity(autoReplyClickListener.context);
        autoReplyClickListener.dialog.dismiss();
    }

}
