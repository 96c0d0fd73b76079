package com.obnotro.pure.aop.login;

import com.obnotro.pure.aop.login.annotation.CheckLogin;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * Gates methods annotated with {@link CheckLogin}. LoginManager's methods are already woven and
 * only take {@link #aspectOf()}; other annotated methods are gated only when woven.
 */
@Aspect
public class LoginCheckAspect {
    private static final LoginCheckAspect INSTANCE = new LoginCheckAspect();

    /** The singleton the AspectJ compiler would generate. */
    public static LoginCheckAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut("execution(@com.obnotro.pure.aop.login.annotation.CheckLogin * *(..))")
    public void checkLoginPointcut() {
    }

    @Around("checkLoginPointcut()")
    public void checkLogin(ProceedingJoinPoint joinPoint) throws Throwable {
        CheckLogin checkLogin = ((MethodSignature) joinPoint.getSignature()).getMethod().getAnnotation(CheckLogin.class);
        if (checkLogin == null) return;
        if (LoginManager.getInstance().isLogin()) {
            joinPoint.proceed();
        } else {
            LoginManager.getInstance().login(checkLogin.userDefine());
        }
    }
}
