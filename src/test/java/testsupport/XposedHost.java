package testsupport;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.XResources;
import android.widget.TextView;

import com.android.vending.billing.BillingStandInService;
import com.velrinor.apptranslator.service.TranslatorService;
import com.velrinor.xposed.apptranslator.utils.XposedUtils;

import de.robv.android.xposed.IXposedHookInitPackageResources;
import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

/**
 * Plays the Xposed framework's part for the module: loads the classes listed in
 * assets/xposed_init into a "target app" process (here the Robolectric process), calls
 * initZygote, handleInitPackageResources and handleLoadPackage, and lets the app's own bind to
 * the module's TranslatorService reach it. {@link HookedTextView} (and {@link HookedCompoundButton})
 * sends every TextView.setText and setHint through the recorded hooks, as the framework's method
 * hooking does on a device.
 */
public class XposedHost {

    /** The target app's resources as the framework makes them: module images can be added to them. */
    public static XResources resources;

    public static final String BIND_ACTION = "com.velrinor.xposed.apptranslator.service.TranslatorService.BIND";

    public static void load(Application app, String targetPackage) throws Throwable {
        XposedBridge.clearHooks();
        XSharedPreferences.setModuleContext(app);

        Intent bind = new Intent(BIND_ACTION).setPackage(app.getPackageName());
        TranslatorService service = Robolectric.buildService(TranslatorService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, TranslatorService.class), service.onBind(bind));
        // On a device the phone's Play Store answers the billing bind; here the billing stand-in does.
        Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing, new ComponentName(app, BillingStandInService.class),
                Robolectric.buildService(BillingStandInService.class, billing).create().get().onBind(billing));

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(app.getAssets().open("xposed_init")))) {
            String className;
            while ((className = reader.readLine()) != null) {
                if (className.trim().isEmpty()) {
                    continue;
                }
                Object module = Class.forName(className.trim()).getDeclaredConstructor().newInstance();
                System.out.println("[xposed] loaded " + className);
                if (module instanceof IXposedHookZygoteInit) {
                    IXposedHookZygoteInit.StartupParam startup = new IXposedHookZygoteInit.StartupParam();
                    startup.modulePath = new File("target/resources.ap_").getAbsolutePath();
                    ((IXposedHookZygoteInit) module).initZygote(startup);
                }
                if (module instanceof IXposedHookInitPackageResources) {
                    XC_InitPackageResources.InitPackageResourcesParam resParam = new XC_InitPackageResources.InitPackageResourcesParam();
                    resParam.packageName = targetPackage;
                    resParam.res = resources = new XResources(app.getResources());
                    ((IXposedHookInitPackageResources) module).handleInitPackageResources(resParam);
                }
                if (module instanceof IXposedHookLoadPackage) {
                    XC_LoadPackage.LoadPackageParam load = new XC_LoadPackage.LoadPackageParam();
                    load.packageName = targetPackage;
                    load.classLoader = XposedHost.class.getClassLoader();
                    ((IXposedHookLoadPackage) module).handleLoadPackage(load);
                }
            }
        }
    }

    /** A target app's activity: on a device the framework gives every app XResources. */
    public static class TargetActivity extends android.app.Activity {
        @Override
        public android.content.res.Resources getResources() {
            return resources != null ? resources : super.getResources();
        }
    }

    /** Calls a method through the hooks recorded for it. */
    public static Object call(Class<?> type, String name, Object target, Class<?>[] parameterTypes, Object... args) {
        try {
            Method method = type.getDeclaredMethod(name, parameterTypes);
            return XposedBridge.invokeHooked(method, target, args);
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /** Sends TextView.setText and setHint through the hooks; calls made inside the hooks go straight. */
    @Implements(TextView.class)
    public static class HookedTextView extends ShadowTextView {
        private static final ThreadLocal<Boolean> DISPATCHING = ThreadLocal.withInitial(() -> false);

        @RealObject
        private TextView realTextView;

        @Implementation
        protected void setText(CharSequence text, TextView.BufferType type, boolean notifyBefore, int oldlen) {
            if (DISPATCHING.get()) {
                reflector(TextViewReflector.class, realTextView).setText(text, type, notifyBefore, oldlen);
                return;
            }
            dispatch("setText", new Class<?>[]{CharSequence.class, TextView.BufferType.class, boolean.class, int.class},
                    text, type, notifyBefore, oldlen);
        }

        @Implementation
        protected void setHint(CharSequence hint) {
            if (DISPATCHING.get()) {
                reflector(TextViewReflector.class, realTextView).setHint(hint);
                return;
            }
            dispatch("setHint", new Class<?>[]{CharSequence.class}, hint);
        }

        private void dispatch(String name, Class<?>[] parameterTypes, Object... args) {
            DISPATCHING.set(true);
            try {
                call(TextView.class, name, realTextView, parameterTypes, args);
            } finally {
                DISPATCHING.set(false);
            }
        }
    }

    /** CheckBox, Switch and SwitchCompat get Robolectric's own CompoundButton shadow unless this one replaces it. */
    @Implements(android.widget.CompoundButton.class)
    public static class HookedCompoundButton extends HookedTextView {
    }

    /** Sends XposedUtils.isModuleActived through the hooks, as the framework does in the module app. */
    @Implements(XposedUtils.class)
    public static class HookedXposedUtils {
        private static final ThreadLocal<Boolean> DISPATCHING = ThreadLocal.withInitial(() -> false);

        @Implementation
        protected static boolean isModuleActived() {
            if (DISPATCHING.get()) {
                return reflector(XposedUtilsReflector.class).isModuleActived();
            }
            DISPATCHING.set(true);
            try {
                return (Boolean) call(XposedUtils.class, "isModuleActived", null, new Class<?>[0]);
            } finally {
                DISPATCHING.set(false);
            }
        }
    }

    @ForType(XposedUtils.class)
    interface XposedUtilsReflector {
        @Static
        @Direct
        boolean isModuleActived();
    }

    @ForType(TextView.class)
    interface TextViewReflector {
        @Direct
        void setText(CharSequence text, TextView.BufferType type, boolean notifyBefore, int oldlen);

        @Direct
        void setHint(CharSequence hint);
    }
}
