package com.obnotro.pure.aop.login.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The method runs only for a logged-in user. Otherwise ILogin.login(userDefine) is called instead:
 * 1 shows the login dialog, 0 (the default) drops the call silently.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface CheckLogin {
    int userDefine() default 0;
}
