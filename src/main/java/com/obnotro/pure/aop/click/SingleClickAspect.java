/*
 * Drops repeated taps on the same view that come within 300 ms, by wrapping the click-listener
 * methods that the pointcuts match. throttleClick decides on each call. It runs the listener
 * straight away when checking is off, when the method carries @Except, or when no View argument is
 * present. Otherwise it keeps the last accepted click time as a tag on the view and compares the
 * gap with canClick.
 */
package com.obnotro.pure.aop.click;

import android.os.SystemClock;
import android.view.View;

import com.linkzhang.xloglibrary.L;
import com.obnotro.pure.R;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class SingleClickAspect {


    private static final String ON_CLICK_POINTCUTS = "execution(* android.view.View.OnClickListener.onClick(..))";
    private static final String ON_ITEM_CLICK_POINTCUTS = "execution(* com.chad.library.adapter.base.BaseQuickAdapter.OnItemClickListener.onItemClick(..))";
    private static final String ON_DIALOG_CLICK_POINTCUTS = "execution(* android.view.KeyEvent.DialogInterface.OnClickListener(..))";
    private static final String ON_ITEM_CHILD_CLICK_POINTCUTS = "execution(* com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener.onItemChildClick(..))";
    /**
     * Resource id used as the view tag key, so each view keeps its own last-click time and views
     * never share a throttle window.
     */
    private static final int SINGLE_CLICK_KEY = R.string.singleclick_tag_key;
    //是否进行校验
    private boolean isCheckClick = true;

    @Pointcut(ON_CLICK_POINTCUTS)
    public void onClickPointcuts() {

    }

    @Pointcut(ON_ITEM_CLICK_POINTCUTS)
    public void onItemClickPointcuts() {

    }

    @Pointcut(ON_ITEM_CHILD_CLICK_POINTCUTS)
    public void onItemChildClickPointcuts() {

    }

    @Pointcut(ON_DIALOG_CLICK_POINTCUTS)
    public void onDialogClickPointcuts() {

    }


    @Around("onClickPointcuts() || onItemClickPointcuts() || onItemChildClickPointcuts() || onDialogClickPointcuts()")
    public void throttleClick(final ProceedingJoinPoint joinPoint) throws Throwable {
        if (!isCheckClick) {
            joinPoint.proceed();
            return;
        }
        try {
            //是否包裹@Except注解
            Signature signature = joinPoint.getSignature();
            if (signature instanceof MethodSignature) {
                MethodSignature methodSignature = (MethodSignature) signature;
                Method method = methodSignature.getMethod();
                // A null resolved method is treated as having no annotation, so its calls are
                // throttled.
                boolean isHasExceptAnnotation = (method != null && method.isAnnotationPresent(Except.class));
                if (isHasExceptAnnotation) {
                    joinPoint.proceed();
                    return;
                }
            }
            // The first View argument is the throttle key; a listener call with no View argument
            // is never throttled.
            View view = getViewFromArgs(joinPoint.getArgs());
            if (view == null) {
                joinPoint.proceed();
                return;
            }
            Long lastTime = (Long) view.getTag(SINGLE_CLICK_KEY);

            // First click on this view: record the time and run the listener.
            if (lastTime == null) {
                view.setTag(SINGLE_CLICK_KEY, SystemClock.elapsedRealtime());
                joinPoint.proceed();
                return;
            }
            // 间隔不小于300ms则认为有效点击,执行原方法
            if (canClick(lastTime)) {
                // Rejected clicks leave the tag as it was, so the window counts from the last
                // accepted click: taps at 1000, 1200 and 1350 ms run only the first and the third.
                view.setTag(SINGLE_CLICK_KEY, SystemClock.elapsedRealtime());
                joinPoint.proceed();
            }
        } catch (Throwable e) {
            // The time tag is already set when the listener throws, so a retry within 300 ms is
            // dropped; the error is printed and then rethrown.
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Returns the first View in the arguments, or null for a null, empty or View-less array.
     */
    private View getViewFromArgs(Object[] args) {
        if (args != null && args.length > 0) {

            for (Object obj : args) {
                if (obj instanceof View) {
                    return (View) obj;
                }
            }
        }
        return null;
    }

    /**
     * Both times come from elapsedRealtime, so wall-clock changes do not affect the gap; a gap of
     * exactly 300 ms still counts as a new click.
     */
    private boolean canClick(long lastClickTime) {
        long diff = SystemClock.elapsedRealtime() - lastClickTime;
        L.d("AOP", "diff=" + diff);
        return diff >= 300;
    }

    // Members the AspectJ compiler generates; the pre-woven click listeners call them.
    private static final SingleClickAspect ajc$perSingletonInstance = new SingleClickAspect();

    /**
     * Returns the one shared instance, so its isCheckClick setting applies to every woven
     * listener.
     */
    public static SingleClickAspect aspectOf() {
        return ajc$perSingletonInstance;
    }

    /**
     * Static accessors that let woven listener code reach this private field and these private
     * methods.
     */
    public static boolean ajc$inlineAccessFieldGet$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$isCheckClick(SingleClickAspect aspect) {
        return aspect.isCheckClick;
    }

    public static View ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$getViewFromArgs(SingleClickAspect aspect, Object[] args) {
        return aspect.getViewFromArgs(args);
    }

    public static boolean ajc$inlineAccessMethod$com_obnotro_pure_aop_click_SingleClickAspect$com_obnotro_pure_aop_click_SingleClickAspect$canClick(SingleClickAspect aspect, long lastClickTime) {
        return aspect.canClick(lastClickTime);
    }
}
