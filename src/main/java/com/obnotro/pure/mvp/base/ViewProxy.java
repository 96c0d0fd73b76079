/*
 * newInstance builds an object through java.lang.reflect.Proxy that implements the given view
 * interface, and the caller casts it to that type. Proxy accepts only interfaces, so passing a
 * class throws IllegalArgumentException.
 */
package com.obnotro.pure.mvp.base;

import java.lang.reflect.Proxy;

/**
 * Stand-in view for a presenter whose view is gone: every call does nothing and returns the
 * type's zero value (null, 0, false).
 */
public class ViewProxy {

    public static Object newInstance(Class<?> viewClass) {
        return Proxy.newProxyInstance(viewClass.getClassLoader(), new Class<?>[]{viewClass},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "equals": if (method.getParameterCount() == 1) return proxy == args[0]; break;
                        case "hashCode": if (method.getParameterCount() == 0) return System.identityHashCode(proxy); break;
                        case "toString": if (method.getParameterCount() == 0) return "ViewProxy(" + viewClass.getName() + ")"; break;
                    }
                    Class<?> type = method.getReturnType();
                    // Boxed and reference return types get null, not a zero.
                    if (!type.isPrimitive() || type == void.class) return null;
                    if (type == boolean.class) return false;
                    if (type == char.class) return '\0';
                    if (type == long.class) return 0L;
                    if (type == float.class) return 0f;
                    if (type == double.class) return 0d;
                    if (type == byte.class) return (byte) 0;
                    if (type == short.class) return (short) 0;
                    // Every other primitive was checked above, so only int reaches this line.
                    return 0;
                });
    }
}
