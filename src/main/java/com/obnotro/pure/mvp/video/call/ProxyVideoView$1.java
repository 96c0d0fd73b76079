/*
 * Handles the zoom-in button of the floating video window by calling the presenter's
 * zoomInActivity with the stored context, after a repeated-click check from SingleClickAspect. A
 * static join-point description is built once when the class loads. Each onClick wraps the click
 * in a fresh join point and passes it to onClickWithAdvice, which decides whether doOnClick runs.
 * The check keeps the last accepted click time as a tag on the clicked view, so that state lives
 * on the view rather than on the listener.
 */
package com.obnotro.pure.mvp.video.call;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.obnotro.pure.R;
import com.obnotro.pure.aop.click.Except;
import com.obnotro.pure.aop.click.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

/**
 * Zoom-in click listener, guarded by SingleClickAspect against repeated clicks.
 */
class ProxyVideoView$1 implements View.OnClickListener {
    /**
     * Shared by all instances and set by the static initializer, so it exists before any onClick
     * can use it.
     */
    private static JoinPoint.StaticPart clickJoinPoint;

    /**
     * Context handed to zoomInActivity on each accepted click.
     */
    final Context context;

    /**
     * Read at click time rather than copied, so a presenter set or cleared later on the view is
     * seen here.
     */
    final ProxyVideoView proxyView;

    static {
        initJoinPoints();
    }

    ProxyVideoView$1(ProxyVideoView proxyvideoview, Context context) {
        proxyView = proxyvideoview;
        this.context = context;
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ProxyVideoView.java", ProxyVideoView$1.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.obnotro.pure.mvp.video.call.ProxyVideoView$1", "android.view.View", "v", "", "void"), 50);
    }

    @Override
    public void onClick(View v) {
        // The join point carries this listener and the clicked view as its only argument, which
        // getViewFromArgs later searches.
        org.aspectj.lang.JoinPoint joinpoint = Factory.makeJP(clickJoinPoint, this, this, v);
        onClickWithAdvice(this, v, joinpoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinpoint);
    }

    /**
     * Does nothing while the view has no presenter, for example after showVideoStopToast has
     * cleared it, so clicks after the call ends are ignored.
     */
    private static final void doOnClick(ProxyVideoView$1 listener, View view, JoinPoint joinpoint) {
        if (listener.proxyView.mPresenter != null)
            listener.proxyView.mPresenter.zoomInActivity(listener.context, true);
    }

    private static final void onClickWithAdvice(ProxyVideoView$1 listener, View view, JoinPoint joinpoint, SingleClickAspect singleclickaspect, ProceedingJoinPoint proceedingjoinpoint) {
        // When the aspect's check flag is off, every click goes straight through with no
        // throttling.
        if (!SingleClickAspect.ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(singleclickaspect)) {
            doOnClick(listener, view, proceedingjoinpoint);
            return;
        }
        // Records whether doOnClick has already run, so the fallback after the catch runs it only
        // when an exception came before that point.
        boolean ran = false;
        try {
            Signature signature = proceedingjoinpoint.getSignature();
            if (signature instanceof MethodSignature) {
                Method method = ((MethodSignature) signature).getMethod();
                // Methods carrying the Except annotation are exempt from the repeated-click check.
                boolean excepted = method != null && method.isAnnotationPresent(Except.class);
                if (excepted) {
                    ran = true;
                    doOnClick(listener, view, proceedingjoinpoint);
                    return;
                }
            }
            View clickedView = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(singleclickaspect, proceedingjoinpoint.getArgs());
            // With no View among the arguments there is nowhere to store a click time, so the
            // click runs unchecked.
            if (clickedView == null) {
                ran = true;
                doOnClick(listener, view, proceedingjoinpoint);
                return;
            }
            Long lastClickTime = (Long) clickedView.getTag(R.string.singleclick_tag_key);
            // First click on this view: stamp it with the monotonic elapsedRealtime clock, which
            // is unaffected by wall-clock changes, then run.
            if (lastClickTime == null) {
                clickedView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
                ran = true;
                doOnClick(listener, view, proceedingjoinpoint);
                return;
            }
            boolean canClick = SingleClickAspect.ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(singleclickaspect, lastClickTime);
            // A rejected click leaves the stored time unchanged, so the interval is measured from
            // the last accepted click and a burst of rapid taps cannot keep extending it.
            if (!canClick)
                return;
            clickedView.setTag(R.string.singleclick_tag_key, Long.valueOf(SystemClock.elapsedRealtime()));
            ran = true;
            doOnClick(listener, view, proceedingjoinpoint);
            return;
        } catch (Throwable throwable) {
            // Errors from the checks or from doOnClick are printed and not rethrown; doOnClick is
            // not retried if it had already started.
            throwable.printStackTrace();
        }
        if (!ran) {
            doOnClick(listener, view, proceedingjoinpoint);
        }
    }
}
