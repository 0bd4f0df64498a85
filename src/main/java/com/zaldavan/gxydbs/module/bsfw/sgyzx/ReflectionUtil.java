/*
 * Calls a public method by name on an object, taking each parameter type from the runtime class of
 * its argument. It returns the method's result, or null when the input is null or the call fails.
 */
package com.zaldavan.gxydbs.module.bsfw.sgyzx;

import android.text.TextUtils;

import com.zaldavan.gxydbs.module.bsfw.sgyzx.emoji.LogUtil;

import java.lang.reflect.Method;

public class ReflectionUtil {

    public static Object invokeMethod(Object object, String methodName, Object[] parameters) {
        if (object == null || TextUtils.isEmpty(methodName)) {
            return null;
        }

        Class<? extends Object> clazz = object.getClass();
        try {
            // Passing null types to getMethod when there are no parameters looks up a method with
            // no arguments.
            Class<?>[] parameterTypes = null;
            if (parameters != null) {
                parameterTypes = new Class<?>[parameters.length];
                for (int i = 0; i < parameters.length; i++) {
                    // Exact runtime classes are used, so a method declared with a primitive or a
                    // supertype is not found; for example, int is not found when an Integer is
                    // given. A null argument throws here, and the broad catch then returns null.
                    parameterTypes[i] = parameters[i].getClass();
                }
            }
            // getMethod finds only public methods, including inherited ones.
            Method method = clazz.getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(object, parameters);
        } catch (NoSuchMethodException ex) {
            LogUtil.log("reflect", "method " + methodName + " not found in " + object.getClass().getName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

}
