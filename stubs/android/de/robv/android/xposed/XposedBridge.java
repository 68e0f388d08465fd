/*
 * Stand-in of the Xposed framework API (a host that can't be had), for running the module's hooks
 * under Robolectric: an example plays the framework's part.
 */
package de.robv.android.xposed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class XposedBridge {

    private static final Map<Member, List<XC_MethodHook>> hooks = new LinkedHashMap<>();

    private XposedBridge() {
    }

    public static void log(String text) {
        System.out.println("Xposed: " + text);
    }

    public static void log(Throwable t) {
        System.err.print("Xposed: ");
        t.printStackTrace();
    }

    /** Records a callback for a method or constructor; calls reach it through invokeHooked. */
    static void hookMethod(Member method, XC_MethodHook callback) {
        if (!(method instanceof Method) && !(method instanceof Constructor)) {
            throw new IllegalArgumentException("Only methods and constructors can be hooked: " + method);
        }
        synchronized (hooks) {
            hooks.computeIfAbsent(method, m -> new ArrayList<>()).add(callback);
        }
    }

    /** The framework's part: sends a call through the callbacks recorded for the member. */
    public static Object invokeHooked(Member method, Object thisObject, Object... args) throws Throwable {
        List<XC_MethodHook> callbacks;
        synchronized (hooks) {
            callbacks = new ArrayList<>(hooks.getOrDefault(method, new ArrayList<>()));
        }
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args;

        int ran = 0;
        while (ran < callbacks.size()) {
            try {
                callbacks.get(ran).beforeHookedMethod(param);
            } catch (Throwable t) {
                log(t);
                param.result = null;
                param.throwable = null;
                param.returnEarly = false;
            }
            ran++;
            if (param.returnEarly) {
                break;
            }
        }

        if (!param.returnEarly) {
            try {
                Object result = invokeOriginalMethod(method, param.thisObject, param.args);
                if (method instanceof Constructor) {
                    param.thisObject = result;
                }
                param.result = result;
            } catch (Throwable t) {
                param.throwable = t;
            }
        }

        for (int i = ran - 1; i >= 0; i--) {
            Object lastResult = param.result;
            Throwable lastThrowable = param.throwable;
            try {
                callbacks.get(i).afterHookedMethod(param);
            } catch (Throwable t) {
                log(t);
                param.result = lastResult;
                param.throwable = lastThrowable;
            }
        }

        if (param.throwable != null) {
            throw param.throwable;
        }
        return param.result;
    }

    /** Calls the real method (or constructor, returning the new object) without the callbacks. */
    public static Object invokeOriginalMethod(Member method, Object thisObject, Object[] args) throws Throwable {
        try {
            if (method instanceof Constructor) {
                Constructor<?> constructor = (Constructor<?>) method;
                constructor.setAccessible(true);
                return constructor.newInstance(args);
            }
            Method m = (Method) method;
            m.setAccessible(true);
            return m.invoke(thisObject, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Members that have callbacks recorded, in the order they were first hooked. */
    public static List<Member> hookedMembers() {
        synchronized (hooks) {
            return new ArrayList<>(hooks.keySet());
        }
    }

    /** Forgets every recorded callback (for tests). */
    public static void clearHooks() {
        synchronized (hooks) {
            hooks.clear();
        }
    }
}
