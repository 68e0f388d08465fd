/*
 * Finds which of the listed Xposed manager apps is installed and can launch it, and reports
 * whether this module is active. As compiled, isModuleActived returns false; StateHook, once
 * Xposed loads it into this app's process, hooks that method so it returns true.
 * isXposedFrameworkInstalled should run before startXposedFramework so the remembered package is
 * the one actually found.
 */
package com.velrinor.xposed.apptranslator.utils;

import android.content.Context;

import com.velrinor.lib.factory.utils.AppUtils;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public class XposedUtils {

    /**
     * Checked in array order; the first installed package wins.
     */
    public static final String[] XPOSED_PACKAGE_NAMES = {"de.robv.android.xposed.installer",
            "com.solohsu.android.edxp.manager", "org.meowcat.edxposed.manager"};

    /**
     * Until detection succeeds, startXposedFramework tries to launch this first entry.
     */
    private static String mInstalledXposedPackageName = XPOSED_PACKAGE_NAMES[0];

    public static boolean isXposedFrameworkInstalled(Context context) {
        for (String pkg : XPOSED_PACKAGE_NAMES) {
            if (AppUtils.isAppInstalled(context, pkg)) {
                mInstalledXposedPackageName = pkg;
                return true;
            }
        }
        return false;
    }

    public static boolean startXposedFramework(Context context) {
        return AppUtils.launchApp(context, mInstalledXposedPackageName);
    }

    // Made to return true by StateHook when the module is active
    public static boolean isModuleActived(){
        return false;
    }

    public static class StateHook implements IXposedHookLoadPackage {

        @Override
        public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable {
            // Hooks only this app's own package, where XposedUtils is loaded.
            if (!lpparam.packageName.equals("com.velrinor.xposed.apptranslator")) {
                return;
            }

            XposedHelpers.findAndHookMethod("com.velrinor.xposed.apptranslator.utils.XposedUtils",
                    lpparam.classLoader, "isModuleActived", new XC_MethodHook() {
                        @Override
                        protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                            super.beforeHookedMethod(param);
                        }

                        @Override
                        protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                            super.afterHookedMethod(param);
                            // Runs after the original body returned false and replaces its result
                            // with true; the before hook only calls super and changes nothing.
                            param.setResult(true);
                        }
                    });
        }
    }
}
