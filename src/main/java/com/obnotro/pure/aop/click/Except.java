/*
 * Marker on a listener method that makes SingleClickAspect run it without any click throttling.
 */
package com.obnotro.pure.aop.click;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Except {
}
