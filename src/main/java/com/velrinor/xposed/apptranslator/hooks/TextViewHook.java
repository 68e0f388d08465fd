/*
 * Translates on-screen text in apps chosen in this module's settings by hooking TextView.setText
 * and TextView.setHint before they run. initZygote opens the module's preferences once;
 * handleLoadPackage then looks up the loading package in the JSON settings list and installs both
 * hooks only if it is listed. Each hooked call sends the text to a shared TextTranslator and, on
 * success, either rewrites the call's argument or posts a new setText/setHint wrapped in the
 * "translate:#…#" marker. The hooks strip that marker and pass the inner text through, so
 * translated text is not translated again. Unhook handles are kept per package so loading the same
 * package again replaces the old hooks instead of stacking them.
 */
package com.velrinor.xposed.apptranslator.hooks;

import android.os.Build;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.velrinor.common.data.entity.AppLanguageSetting;
import com.velrinor.lib.factory.utils.LogUtils;
import com.velrinor.lib.factory.utils.StringUtils;
import com.velrinor.lib.factory.utils.HookUtils;
import com.velrinor.lib.translator.Translator;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TextViewHook implements IXposedHookLoadPackage, IXposedHookZygoteInit {
    public static final String TAG = "TextViewHook";
    private XSharedPreferences xSharedPreferences;

    /**
     * Marker pair that wraps text this module writes back; a hooked call whose text has both is
     * unwrapped, not translated.
     */
    final String startsWith = "translate:#";
    final String endsWith = "#";

    /**
     * Package name to the unhook handles for the setText and setHint hooks installed for it;
     * entries are removed before the hooks are reinstalled.
     */
    private HashMap<String, List<XC_MethodHook.Unhook>> mHookedPackages = new HashMap<>();

    /**
     * Created lazily by whichever hook runs first, from that view's application context, and
     * shared by both hooks afterwards.
     */
    private TextTranslator translator;

    /**
     * Runs once in zygote before any package loads, so xSharedPreferences is set before
     * handleLoadPackage or the hooks use it.
     */
    @Override
    public void initZygote(StartupParam startupParam) throws Throwable {
        // Below Android N the preferences are opened by package name; from N on, an explicit file
        // path under user_de/0 is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            xSharedPreferences = new XSharedPreferences("com.velrinor.xposed.apptranslator");
        } else {
            File prefFile = new File("/data/user_de/0/com.velrinor.xposed.apptranslator/shared_prefs/com.velrinor.xposed.apptranslator_preferences.xml");
            xSharedPreferences = new XSharedPreferences(prefFile);
        }
        xSharedPreferences.makeWorldReadable();
    }

    /**
     * Reloads on every call, so settings changes apply without a restart. A missing key, a JSON
     * null or any error gives an empty list.
     */
    public List<AppLanguageSetting> getHookApps() {
        try {
            long t = System.currentTimeMillis();
            // reload re-reads the file so edits made in the settings screen since the last call
            // are picked up.
            xSharedPreferences.reload();
            String hookAppsJson = xSharedPreferences.getString("key_app_language_settings", null);
            // Logs elapsed milliseconds, whether the preferences file exists and the raw JSON, to
            // help diagnose an empty result.
            LogUtils.debug("耗时: " + (System.currentTimeMillis() - t) + ", "
                    + xSharedPreferences.getFile().exists()
                    + ", " + hookAppsJson
            );
            List<AppLanguageSetting> apps = JSON.parseArray(hookAppsJson, AppLanguageSetting.class);
            if (null == apps) {
                apps = new ArrayList<>();
            }
            return apps;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Called for each package as it loads; it does nothing unless the package has an entry in the
     * settings list.
     */
    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable {
        Log.e(TAG, lpparam.packageName);
        List<AppLanguageSetting> appLanguageSettings = getHookApps();
        AppLanguageSetting currApp = null;
        // The first setting whose package name matches wins; later duplicates are ignored.
        for (AppLanguageSetting app : appLanguageSettings) {
            if (app.getPackageName().equals(lpparam.packageName)) {
                currApp = app;
                break;
            }
        }
        if (null == currApp) {
            return ;
        }

        Log.e(TAG, "Hook: " + lpparam.packageName);

        // Removes hooks this instance installed earlier for the same package so each hooked method
        // gets only one active callback.
        if (mHookedPackages.containsKey(currApp.getPackageName())) {
            List<XC_MethodHook.Unhook> unhooks = mHookedPackages.get(currApp.getPackageName());
            for (XC_MethodHook.Unhook u : unhooks) {
                u.unhook();
            }
            mHookedPackages.remove(currApp.getPackageName());
        }

        try {
            // Hooks the four-argument setText overload, to which the public setText overloads
            // delegate, so one hook covers them.
            XC_MethodHook.Unhook setTextUnhook = XposedHelpers.findAndHookMethod(TextView.class, "setText", CharSequence.class, TextView.BufferType.class, boolean.class, int.class, new XC_MethodHook() {

                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    super.beforeHookedMethod(param);
                    // EditText content is left as typed; its hint is still translated, since the
                    // setHint hook has no such check.
                    if (param.thisObject instanceof EditText) {
                        return;
                    }
                    final TextView v = (TextView) param.thisObject;
                    final CharSequence src = (CharSequence) param.args[0];
                    Log.e(TAG + ".setText", "" + src);
                    if (null == translator) {
                        translator = new TextTranslator(v.getContext().getApplicationContext());
                    }
                    if (!StringUtils.isEmpty(src)) {
                        // Text written back by this module, for example "translate:#Bonjour#":
                        // replaceFirst gives "Bonjour#" and the substring drops the last
                        // endsWith.length() (1) characters, leaving "Bonjour" to be shown
                        // untouched.
                        if (("" + src).startsWith(startsWith) && ("" + src).endsWith(endsWith)) {
                            CharSequence strEdit = ("" + src).replaceFirst(startsWith, "");

                            param.args[0] = ("" + strEdit).substring(0 , strEdit.length() - endsWith.length());
                            // Returning here stops the posted setText from starting another
                            // translation and looping.
                            return;
                        }

                        // Settings are read again on each call, so removing the app from the list
                        // stops new translations without restarting it.
                        List<AppLanguageSetting> appLanguageSettings = getHookApps();
                        AppLanguageSetting thisApp = null;
                        for (AppLanguageSetting app : appLanguageSettings) {
                            if (app.getPackageName().equals(lpparam.packageName)) {
                                thisApp = app;
                                break;
                            }
                        }
                        if (null == thisApp) {
                            return;
                        }
                        // Held weakly so a slow translation does not keep the view, and with it
                        // its Activity, alive.
                        final WeakReference<TextView> weakView = new WeakReference<TextView>(v);
                        // The original setText proceeds with the source text unless onSuccess
                        // changes param.args before this method returns.
                        translator.translate(
                                lpparam.packageName,
                                thisApp.getFromLanguage(),
                                thisApp.getToLanguage(),
                                "" + src,
                                new Translator.TranslateCallback() {
                                    @Override
                                    public void onFailure(String message, String sourceText) {
                                        LogUtils.info(message);
                                    }

                                    @Override
                                    public void onSuccess(final String translateString, final String sourceText) {
                                        LogUtils.info(sourceText + "\n" + translateString);
                                        // Empty results and results containing "γ" are dropped,
                                        // leaving the source text on screen.
                                        if (StringUtils.isEmpty(translateString)) {
                                            return;
                                        } else if ((""+translateString).contains("γ")) {
                                            return;
                                        }

                                        try {
                                            // Writing param.args[0] only changes what is shown if
                                            // the callback runs before beforeHookedMethod returns;
                                            // otherwise the view is updated through post below.
                                            if (HookUtils.shouldReplaceDirectly()) {
                                                param.args[0] = translateString;
                                            } else {
                                                final TextView view = weakView.get();
                                                if (null == view) {
                                                    return;
                                                }
                                                // 相同文本再检测一下
                                                if (sourceText.equals(view.getText().toString())) {
                                                    // post runs the update on the view's UI thread,
                                                    // whatever thread delivered the callback.
                                                    view.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // This call re-enters the hook, which strips the
                                                                // markers and lets the translation through.
                                                                view.setText(startsWith + translateString + endsWith);
                                                            } catch (Throwable throwable) {
                                                                throwable.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                        );
                    }
                }

                @Override
                protected void afterHookedMethod(MethodHookParam param
                                                 ) throws Throwable {
                    super.afterHookedMethod(param);
                }
            });

            // Same flow as the setText hook, but for setHint(CharSequence), comparing against
            // getHint and writing through setHint.
            XC_MethodHook.Unhook setHintUnhook = XposedHelpers.findAndHookMethod(TextView.class, "setHint", CharSequence.class, new XC_MethodHook() {

                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    super.beforeHookedMethod(param);
                    final TextView v = (TextView) param.thisObject;
                    final CharSequence src = (CharSequence) param.args[0];
                    Log.e(TAG + ".setHint", "" + src);
                    if (null == translator) {
                        translator = new TextTranslator(v.getContext().getApplicationContext());
                    }
                    if (!StringUtils.isEmpty(src)) {
                        // Same unwrapping as for setText: "translate:#Name#" becomes "Name" and is
                        // shown without another lookup.
                        if (("" + src).startsWith(startsWith) && ("" + src).endsWith(endsWith)) {
                            CharSequence strEdit = ("" + src).replaceFirst(startsWith, "");

                            param.args[0] = ("" + strEdit).substring(0 , strEdit.length() - endsWith.length());
                            return;
                        }

                        // Package settings are re-read per call here too, so a removed app stops
                        // getting hint translations.
                        List<AppLanguageSetting> appLanguageSettings = getHookApps();
                        AppLanguageSetting thisApp = null;
                        for (AppLanguageSetting app : appLanguageSettings) {
                            if (app.getPackageName().equals(lpparam.packageName)) {
                                thisApp = app;
                                break;
                            }
                        }
                        if (null == thisApp) {
                            return;
                        }
                        final WeakReference<TextView> weakView = new WeakReference<TextView>(v);
                        translator.translate(
                                lpparam.packageName,
                                thisApp.getFromLanguage(),
                                thisApp.getToLanguage(),
                                "" + src,
                                new Translator.TranslateCallback() {
                                    @Override
                                    public void onFailure(String message, String sourceText) {
                                        LogUtils.info(message);
                                    }

                                    @Override
                                    public void onSuccess(final String translateString, final String sourceText) {
                                        LogUtils.info(sourceText + "\n" + translateString);
                                        if (StringUtils.isEmpty(translateString)) {
                                            return;
                                        } else if ((""+translateString).contains("γ")) {
                                            return;
                                        }

                                        try {
                                            if (HookUtils.shouldReplaceDirectly()) {
                                                // Takes effect only if the callback runs before
                                                // beforeHookedMethod returns, as with setText.
                                                param.args[0] = translateString;
                                            } else {
                                                final TextView view = weakView.get();
                                                if (null == view) {
                                                    return;
                                                }
                                                // 相同文本再检测一下
                                                if (sourceText.equals(view.getHint().toString())) {
                                                    view.post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // Re-enters this hook, which unwraps the marked
                                                                // hint.
                                                                view.setHint(startsWith + translateString + endsWith);
                                                            } catch (Throwable throwable) {
                                                                throwable.printStackTrace();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                        );
                    }
                }

                @Override
                protected void afterHookedMethod(MethodHookParam param
                ) throws Throwable {
                    super.afterHookedMethod(param);
                }
            });

            // Reached only after both hooks are installed; the list lets the next
            // handleLoadPackage for this package remove them.
            List<XC_MethodHook.Unhook> unhooks = new ArrayList<>();
            unhooks.add(setTextUnhook);
            unhooks.add(setHintUnhook);
            mHookedPackages.put(currApp.getPackageName(), unhooks);

        } catch (Throwable e) {
            // A failure to find or hook either method is only printed, and the package loads
            // without these hooks.
            e.printStackTrace();
        }
    }
}
