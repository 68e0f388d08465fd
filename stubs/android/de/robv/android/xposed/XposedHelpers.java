/*
 * Stand-in of the Xposed framework API (a host that can't be had), for running the module's hooks
 * under Robolectric: an example plays the framework's part.
 */
package de.robv.android.xposed;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Records each resolved method or constructor with its callback in XposedBridge. Unlike Xposed, no
 * call is intercepted and findAndHookMethod returns nothing instead of an Unhook. Only calls sent
 * through XposedBridge.invokeHooked reach the callback.
 */
public final class XposedHelpers {

    private XposedHelpers() {
    }

    /** Hooks the method declared by className with the given parameter types; the last argument is the callback. */
    public static void findAndHookMethod(String className, ClassLoader classLoader, String methodName,
            Object... parameterTypesAndCallback) {
        findAndHookMethod(findClass(className, classLoader), methodName, parameterTypesAndCallback);
    }

    public static void findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        XC_MethodHook callback = callback(parameterTypesAndCallback);
        Class<?>[] types = parameterTypes(clazz, parameterTypesAndCallback);
        Method method;
        try {
            method = clazz.getDeclaredMethod(methodName, types);
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + "#" + methodName + Arrays.toString(types));
        }
        XposedBridge.hookMethod(method, callback);
    }

    public static void findAndHookConstructor(Class<?> clazz, Object... parameterTypesAndCallback) {
        XC_MethodHook callback = callback(parameterTypesAndCallback);
        Class<?>[] types = parameterTypes(clazz, parameterTypesAndCallback);
        Constructor<?> constructor;
        try {
            constructor = clazz.getDeclaredConstructor(types);
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + "#<init>" + Arrays.toString(types));
        }
        XposedBridge.hookMethod(constructor, callback);
    }

    private static Class<?> findClass(String className, ClassLoader classLoader) {
        try {
            return Class.forName(className, false, classLoader);
        } catch (ClassNotFoundException e) {
            // Xposed throws its own XposedHelpers.ClassNotFoundError here, while this stub throws
            // NoClassDefFoundError.
            throw new NoClassDefFoundError(className);
        }
    }

    private static XC_MethodHook callback(Object[] parameterTypesAndCallback) {
        int last = parameterTypesAndCallback.length - 1;
        if (last < 0 || !(parameterTypesAndCallback[last] instanceof XC_MethodHook)) {
            throw new IllegalArgumentException("no callback defined");
        }
        return (XC_MethodHook) parameterTypesAndCallback[last];
    }

    /** Parameter types given as Class objects or class names (resolved through the class's loader). */
    private static Class<?>[] parameterTypes(Class<?> clazz, Object[] parameterTypesAndCallback) {
        Class<?>[] types = new Class<?>[parameterTypesAndCallback.length - 1];
        for (int i = 0; i < types.length; i++) {
            Object type = parameterTypesAndCallback[i];
            if (type instanceof Class) {
                types[i] = (Class<?>) type;
            } else if (type instanceof String) {
                types[i] = findClass((String) type, clazz.getClassLoader());
            } else {
                throw new IllegalArgumentException("parameter type must be a Class or a class name: " + type);
            }
        }
        return types;
    }
}
