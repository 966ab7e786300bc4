/*
 * Calls methods by name through reflection and returns null instead of throwing. Both public
 * methods find the Method through getMethod, which climbs the superclass chain, and call
 * setAccessible before invoking so private methods can be called.
 */
package com.wellaria.huolala.porter.asm;

import java.lang.reflect.Method;

public class ReflectUtils {
    //反射调用
    public static <T> T invokeMethod(Object target, String methodName, Class[] paramsType, Object[] params) {
        // Null comes back both when no method matches and when lookup or invocation throws; the
        // throwable is only printed. The cast to T is unchecked, so a wrong T fails at the caller.
        T result = null;
        try {
            Method method = getMethod(target.getClass(), methodName, paramsType);
            if (method != null) {
                method.setAccessible(true);
                result = (T) method.invoke(target, params);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    //反射父类方法
    public static <T> T invokeSuperMethod(Object target, String methodName, Class[] paramsType, Object[] params) {
        T result = null;
        try {
            // The lookup starts at the superclass, so a declaration in target's own class is
            // skipped.
            Method method = getMethod(target.getClass().getSuperclass(), methodName, paramsType);
            if (method != null) {
                method.setAccessible(true);
                result = (T) method.invoke(target, params);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }

    //基于反射得到方法，支持递归依次父类
    private static Method getMethod(Class<?> clazz, String methodName, Class<?>[] paramsType) {
        try {
            // Parameter types must match exactly, for example int.class rather than Integer.class.
            // Interfaces are not searched, and the recursion ends with null after Object.
            return clazz.getDeclaredMethod(methodName, paramsType);
        } catch (NoSuchMethodException e) {
            Class<?> superClass = clazz.getSuperclass();
            if (superClass == null) {
                return null;
            }
            return getMethod(superClass, methodName, paramsType);
        }
    }
}
