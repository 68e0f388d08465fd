/*
 * Translates a hooked app's visible text through Xposed hooks, which are installed only when a
 * language setting exists for the loaded package. Text entering TextView.setText or setHint,
 * several Canvas draw calls and finished WebView pages goes through translateText. That method
 * fills a translation cache and a source cache keyed by the class name of currentActivity, which
 * the onCreate and onResume hooks update. A 500 ms touch opens a menu to translate or restore a
 * view or the whole page, and a two-finger gesture toggles page translation. Text wrapped as
 * translateText#…# or src#…# passes through unwrapped and untranslated.
 */
package com.velrinor.xposed.apptranslator.hooks;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrinor.apptranslator.alipay.TransMenu;
import com.velrinor.common.data.entity.AppLanguageSetting;
import com.velrinor.lib.factory.utils.AppLog;
import com.velrinor.lib.factory.utils.CountFormatter;
import com.velrinor.lib.factory.utils.LocaleUtils;
import com.velrinor.lib.factory.utils.ThreadUtils;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.IXposedHookZygoteInit;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Every hook installed in handleLoadPackage and every helper below share the instance fields.
 * initZygote is empty, so nothing is hooked until a package loads.
 */
public class TranslateHook implements IXposedHookLoadPackage, IXposedHookZygoteInit {
    private static final String TAG = "TranslateHook";

    /**
     * Class names of activities with whole-page translation switched on. enablePageTranslation
     * removes a name before adding it, so each name appears at most once. revertPageTranslation
     * and the onDestroy hook take it out again.
     */
    private ArrayList<String> translatedActivities = new ArrayList<>();
    /**
     * Class names of activities whose page translation was reverted. A name here forces the
     * translation mode to -1 in the text hooks, overriding automatic translation.
     * enablePageTranslation and revertPageTranslation keep this list and translatedActivities from
     * sharing a name.
     */
    private ArrayList<String> revertedActivities = new ArrayList<>();
    /**
     * Texts just written back by the setText and setHint hooks, either unwrapped markers or a
     * main-thread result. The drawText and drawTextOnPath hooks draw a text found here unchanged
     * and remove it, so each entry lets exactly one draw through.
     */
    private HashSet<CharSequence> ignoredTexts = new HashSet<>();
    // 缓存
    private LruCache<String, String> defaultTranslationCache; // 全局默认译文缓存(译文 -> 原文)
    /**
     * Together with defaultTranslationCache, this is the fallback pair that getTranslationCache
     * and getSourceCache return when the resolved activity class name has no entry in
     * activityCaches.
     */
    private LruCache<String, String> defaultSourceCache; // 全局默认原文缓存(原文 -> 译文)
    /**
     * Maps each activity class name to a two-element list: index 0 is the translation cache
     * (translation to original) and index 1 is the source cache (original to translation). Because
     * the key is the class name, every instance of one activity class shares the same pair.
     */
    private Map<String, List<LruCache<String, String>>> activityCaches = Collections.synchronizedMap(new HashMap<>()); // Activity缓存

    /**
     * Whichever helper needs the client first creates it lazily from the application context; it
     * is then reused for every translate request and source lookup.
     */
    private TranslateClient translateClient;
    /**
     * Main-looper handler that translateViewTree and revertViewTree create lazily to post WebView
     * script injection. It is static, so every instance of this class shares it.
     */
    static Handler mainHandler;
    /**
     * Most recently created or resumed activity, held weakly so a finished activity can still be
     * collected. Helpers prefer it over the context they are given when picking caches and page
     * state. Before any activity has been seen, get() returns null.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<Activity>(null);

    /**
     * Package being hooked. It is sent with every translate request, handed to each
     * WebViewJsBridge, and used by showTranslateMenu to read the setting.
     */
    private String packageName; // 当前处理的包名

    /**
     * Called for each loaded package. With no language setting it returns before hooking anything;
     * otherwise it builds the default caches and installs each hook in its own try block, so one
     * method that cannot be found does not stop the rest. Most hooks check isHookEnabled and fetch
     * the setting again whenever they run.
     */
    public void handleLoadPackage(final XC_LoadPackage.LoadPackageParam loadPackageParam) throws Throwable {
        SettingsManager settingsManager = SettingsManager.getInstance();

        // Only decides whether this package gets hooked at all. The hooks fetch the setting again
        // on each call, so they see whatever SettingsManager returns at that moment.
        AppLanguageSetting languageSetting = getLanguageSetting(loadPackageParam.packageName);
        if (languageSetting == null)
            return;

        Log.i(TAG, "Hook: " + loadPackageParam.packageName);
        XposedBridge.log("Hook: " + loadPackageParam.packageName);

        // init cache
        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
        // Cache budgets are in bytes as counted by sizeOf: one eighth of the maximum heap, so
        // 268435456 bytes gives 33554432 per cache. The cast applies to maxMemory() before the
        // division.
        defaultTranslationCache = new LruCache<String, String>(cacheSize) {
            @Override
            protected int sizeOf(String key, String value) {
                // An entry's size is the byte length of its key plus its value in the default
                // charset. With UTF-8, "Hi" mapped to "你好" counts 2 + 6 = 8.
                return key.getBytes().length + value.getBytes().length;
            }
        };
        // Built the same way as defaultTranslationCache but filled in the opposite direction, with
        // the original text as key and the translation as value.
        defaultSourceCache = new LruCache<String, String>(cacheSize) {
            @Override
            protected int sizeOf(String key, String value) {
                return key.getBytes().length + value.getBytes().length;
            }
        };

        // Set only after the package has passed the setting check; the hooks and helpers read it
        // from here.
        packageName = loadPackageParam.packageName;
        // Main-thread handler used only by the touch hook. The delayed menu runnable is posted
        // here and cancelled with removeMessages(0), which matches posted runnables because they
        // carry the what code 0.
        final Handler handler = new Handler(Looper.getMainLooper());

        // =================================================================================
        // HOOK START
        // =================================================================================

        // TODO 活动状态监听
        // NOTE 活动创建时 - 创建单独的缓存
        try {
            // After onCreate returns, this makes the activity current and gives its class a cache
            // pair. Both steps are skipped while translation is switched off or the package has no
            // setting.
            XposedHelpers.findAndHookMethod(Activity.class, "onCreate", Bundle.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    super.beforeHookedMethod(param);
                }

                @Override
                protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                    super.afterHookedMethod(param);

                    // 开关关闭时
                    if (!isHookEnabled())
                        return;
                    // 还没获取配置时
                    if (getLanguageSetting(loadPackageParam.packageName) == null)
                        return;

                    Activity activity = (Activity) param.thisObject;
                    currentActivity = new WeakReference<Activity>(activity);

                    // 创建新页面时, 如果当前页面已有保存的缓存就复用
                    // 否则新创建对应的缓存
                    String activityName = activity.getClass().getName();
                    // A class that already has a pair keeps it. For example, two stacked instances
                    // of the same activity class share one pair, and the second onCreate adds
                    // nothing.
                    if (!activityCaches.containsKey(activityName)) {
                        List<LruCache<String, String>> cacheLists = new ArrayList<>();
                        // init cache
                        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 16;
                        LruCache<String, String> translationCache = new LruCache<String, String>(cacheSize) {
                            @Override
                            protected int sizeOf(String key, String value) {
                                return key.getBytes().length + value.getBytes().length;
                            }
                        };
                        LruCache<String, String> sourceCache = new LruCache<String, String>(cacheSize) {
                            @Override
                            protected int sizeOf(String key, String value) {
                                return key.getBytes().length + value.getBytes().length;
                            }
                        };
                        // The order of these two adds fixes the index contract:
                        // getTranslationCache reads index 0 and getSourceCache reads index 1.
                        cacheLists.add(translationCache);
                        cacheLists.add(sourceCache);
                        activityCaches.put(activityName, cacheLists);
                    }
                }
            });
        } catch (Throwable ex) {
            // Failures are both printed and sent to the Xposed log, and installation continues
            // with the next hook.
            ex.printStackTrace();
            XposedBridge.log(ex);
        }

        // NOTE 活动启动时
        try {
            // Only tracks the foreground activity. Unlike the onCreate hook it runs even while
            // translation is switched off, so cache and page-state lookups follow the activity
            // that returns to the screen.
            XposedHelpers.findAndHookMethod(Activity.class, "onResume", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    super.beforeHookedMethod(param);
                }

                @Override
                protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                    super.afterHookedMethod(param);

                    Activity activity = (Activity) param.thisObject;
                    currentActivity = new WeakReference<Activity>(activity);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
            XposedBridge.log(ex);
        }

        // NOTE 活动销毁时 - 释放缓存
        try {
            // Releases the state for the destroyed activity's class whether or not the switch is
            // on. Because entries are keyed by class name, this also clears caches and page state
            // shared with any other live instance of the same class.
            XposedHelpers.findAndHookMethod(Activity.class, "onDestroy", new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    super.beforeHookedMethod(param);
                }

                @Override
                protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                    super.afterHookedMethod(param);

                    Activity activity = (Activity) param.thisObject;
                    String activityName = activity.getClass().getName();
                    // 取消保存的对应缓存
                    if (activityCaches.containsKey(activityName)) {
                        List<LruCache<String, String>> caches = activityCaches.get(activityName);
                        for (LruCache<String, String> cache : caches) {
                            // Each cache is emptied before the entry is removed, so any caller
                            // still holding one of these cache objects sees no leftover entries.
                            cache.evictAll();
                        }
                        activityCaches.remove(activityName);
                    }
                    // 从已处理列表移除
                    translatedActivities.remove(activityName);
                    // Dropping the name from both lists means the next instance of this class
                    // starts with neither forced translation nor forced revert.
                    revertedActivities.remove(activityName);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
            XposedBridge.log(ex);
        }

        // 手势 - 菜单/切换
        try {
            // DecorView is looked up by its internal class name; if the lookup or the hook fails,
            // the outer catch logs it and the touch gestures are simply unavailable. The hook runs
            // before dispatch and never consumes the event.
            XposedHelpers.findAndHookMethod(Class.forName("com.android.internal.policy.DecorView"), "dispatchTouchEvent", MotionEvent.class, new XC_MethodHook() {

                // Fields of this single hook object, shared by the DecorView of every window: the
                // raw screen coordinates of the last ACTION_DOWN. The value -1 means no press has
                // been seen yet, and the fields are never reset afterwards.
                float startX = -1;
                float startY = -1;
                // Y position of pointer 0, relative to the view, at the moment a second finger
                // went down; it stays -1 until the first such event.
                float downY = -1;

                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    super.beforeHookedMethod(param);

                    try {
                        // 开关关闭时
                        if (!isHookEnabled())
                            return;
                        AppLanguageSetting languageSetting = getLanguageSetting(loadPackageParam.packageName);
                        if (languageSetting == null)
                            return;
                        // 手动托管功能未开启
                        if (!languageSetting.isManualTransEnabled())
                            return;

                        // thisObject is the DecorView receiving the event, which is the window's
                        // root, so the searches below cover the whole window.
                        View view = (View) param.thisObject;
                        MotionEvent motionEvent = (MotionEvent) param.args[0];
                        // This switch compares the unmasked action. Pointer-down and pointer-up
                        // events therefore fall to default and cancel a pending menu, just as
                        // ACTION_UP and ACTION_CANCEL do.
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                startX = motionEvent.getRawX();
                                startY = motionEvent.getRawY();

                                // 找到可托管的View
                                List<View> touchViews = findViewsAt(view, (int) startX, (int) startY);
                                View targetView = null;
                                // 取最后一个命中的 TextView 或 WebView
                                for (View touchView : touchViews) {
                                    if (touchView instanceof TextView)
                                        targetView = touchView;
                                    if (touchView instanceof WebView)
                                        targetView = touchView;
                                }
                                // 未命中时取第一个TextView的父View
                                if (targetView == null) {
                                    TextView textView = findFirstTextView(view);
                                    targetView = (textView != null) ? (View) textView.getParent() : targetView;
                                }
                                if (targetView != null) {
                                    // 防止内存泄露
                                    final WeakReference<View> weakReference = new WeakReference<View>(targetView);
                                    // 延迟500毫秒
                                    handler.removeMessages(0);
                                    // The menu appears only if the finger stays within 10 px for
                                    // 500 ms. A later move beyond that distance, or any other
                                    // action, removes this runnable first.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            View view = weakReference.get();
                                            if (view == null)
                                                return;
                                            showTranslateMenu(view.getContext(), view, startX, startY);
                                        }
                                    }, 500);
                                }
                                break;

                            case MotionEvent.ACTION_MOVE:
                                // No press has been recorded yet, so there is no start point to
                                // measure the move from.
                                if (startY == -1)
                                    break;
                                float xDistance = Math.abs(motionEvent.getRawX() - startX);
                                float yDistance = Math.abs(motionEvent.getRawY() - startY);
                                // Moving more than 10 raw pixels on either axis counts as a drag.
                                // From (100, 200) to (104, 212) gives yDistance 12 and cancels the
                                // menu, while (105, 208) keeps it.
                                if (yDistance > 10 || xDistance > 10)
                                    handler.removeMessages(0);
                                break;

                            default:
                                handler.removeMessages(0);
                                break;
                        }

                        // This switch uses the masked action, so ACTION_POINTER_DOWN and
                        // ACTION_POINTER_UP match whichever pointer index they carry.
                        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_POINTER_DOWN:
                                // getY() without an index reads pointer 0, so the gesture measures
                                // how far the first finger travels while the second one is down.
                                downY = motionEvent.getY();
                                break;
                            case MotionEvent.ACTION_POINTER_UP:
                                if (downY == -1)
                                    break;
                                // The sign of the first finger's travel picks the action. downY
                                // 800 and a release at 650 give -150, a move up, which enables
                                // page translation. A move of +150, downward, reverts it, and 0
                                // does nothing.
                                float moveY = motionEvent.getY() - downY;
                                if (moveY > 0) {
                                    TextView textView = findFirstTextView(view);
                                    // Passing the first TextView gives getRootView a child to
                                    // climb from; without one, the DecorView itself is the root.
                                    revertPageTranslation(view.getContext(), (textView != null) ? textView : view, languageSetting.getFromLanguage(), languageSetting.getToLanguage());
                                } else if (moveY < 0) {
                                    TextView textView = findFirstTextView(view);
                                    enablePageTranslation(view.getContext(), (textView != null) ? textView : view, languageSetting.getFromLanguage(), languageSetting.getToLanguage());
                                }
                                break;
                        }

                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        XposedBridge.log(ex);
                    }
                }

                @Override
                protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                    super.afterHookedMethod(param);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
            XposedBridge.log(ex);
        }

        // TODO TextView 控件
        // (text) NOTE TextView.setText
        try {
            // Hooks the four-argument setText (text, buffer type, notify flag, old length) and
            // edits args[0] before the original body runs, so the view stores whatever replacement
            // is placed there.
            XposedHelpers.findAndHookMethod(TextView.class, "setText", CharSequence.class, TextView.BufferType.class, boolean.class, int.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    super.beforeHookedMethod(param);

                    try {
                        // 开关关闭时
                        if (!isHookEnabled())
                            return;
                        // 不处理可编辑上下文
                        if (param.thisObject instanceof EditText)
                            return;
                        // Only non-editable TextViews reach this point: EditText content is never
                        // replaced, though its hint still goes through the setHint hook. The tag
                        // test below turns the tag into a string first, so a null tag becomes
                        // "null" and does not match.
                        final TextView textView = (TextView) param.thisObject;
                        // ignore menu
                        if ("ViewTransMenu".equals("" + textView.getTag()))
                            return;

                        CharSequence text = (CharSequence) param.args[0];
                        Log.i("TextViewHook.setText", "" + text);
                        if (CountFormatter.isEmpty(text))
                            return;

                        // Marker unwrapping: replaceFirst drops the prefix of "translateText#你好#"
                        // and substring drops its last character, giving "你好". The plain text
                        // replaces the argument and goes into ignoredTexts, so the next matching
                        // draw is not translated either.
                        if (("" + text).startsWith("translateText#") && ("" + text).endsWith("#")) {
                            text = ("" + text).replaceFirst("translateText#", "");
                            text = ("" + text).substring(0, text.length() - 1);
                            param.args[0] = text;
                            ignoredTexts.add(text);
                            return;
                        } else if (("" + text).startsWith("src#") && ("" + text).endsWith("#")) {
                            // The src# marker wraps an original restored by revertViewTree. It is
                            // unwrapped and passed through the same way, so a restored text is not
                            // sent for translation again.
                            text = ("" + text).replaceFirst("src#", "");
                            text = ("" + text).substring(0, text.length() - 1);
                            param.args[0] = text;
                            ignoredTexts.add(text);
                            return;
                        }

                        AppLanguageSetting languageSetting = getLanguageSetting(loadPackageParam.packageName);
                        if (languageSetting == null)
                            return;

                        // 1/0: 自动翻译模式, -1: 禁用翻译
                        int flag = languageSetting.isAutoTransEnabled() ? (languageSetting.getAutoTransMode() == 1 ? 1 : 0) : -1;
                        // Mode passed on as fromMode: automatic translation on with mode 1 gives
                        // 1, on with any other mode gives 0, and off gives -1. Page state
                        // overrides this only for text not yet known as a translated original. For
                        // example, auto off gives -1, a translated page lifts it to 0, and a
                        // reverted page forces -1 because that check runs second.
                        if (languageSetting.isManualTransEnabled() &&     // 手动翻译开启
                                !hasSourceTranslation(textView.getContext(), text.toString())       // 不在原文缓存中
                        ) {
                            flag = isActivityTranslated(textView.getContext()) ? 0 : flag;
                            flag = isActivityReverted(textView.getContext()) ? -1 : flag;
                        }
                        // 禁用翻译
                        if (flag == -1)
                            return;
                        // 已翻译过
                        if (hasTranslation(textView.getContext(), text.toString())) {
                            // Text that is already a translation output is a key in the
                            // translation cache and is left untouched. For example, once "Hello"
                            // has become "你好", a later setText("你好") stops here.
                            return;
                        }

                        // The callback either edits this call's argument or, when it runs on
                        // another thread, writes the result back later with a second setText.
                        translateText(textView.getContext(), "" + text, languageSetting.getFromLanguage(),
                                languageSetting.getToLanguage(), flag, new TranslateClient.TranslateCallback() {
                                    @Override
                                    public void onTranslateSuccess(final String transText, final String originalText) {
                                        // On the main thread the result is assumed to arrive
                                        // before the original setText runs, so swapping the
                                        // argument is enough. transText is also added to
                                        // ignoredTexts so the draw hooks leave it alone.
                                        if (ThreadUtils.isMainThread()) {
                                            param.args[0] = transText;
                                            ignoredTexts.add(transText);
                                        } else {
                                            textView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Writes back only if the view still shows the text
                                                    // that was translated; if the app has set other text
                                                    // meanwhile, the late result is dropped.
                                                    if (!originalText.equals("" + textView.getText().toString()))
                                                        return;
                                                    try {
                                                        // Wrapped in the marker so that this setText passes
                                                        // through the hook, is unwrapped, and is not
                                                        // translated again.
                                                        textView.setText("translateText#" + transText + "#");
                                                    } catch (Throwable ignored) {
                                                        ignored.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onTranslateError(String error, String originalText) {
                                    }
                                });
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        XposedBridge.log(ex);
                    }
                }

                @Override
                protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                    super.afterHookedMethod(param);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
            XposedBridge.log(ex);
        }

        // (hint) NOTE TextView.setHint
        try {
            // Mirrors the setText hook for hints through setHint(CharSequence). There is no
            // EditText check here, so hints of input fields are translated too.
            XposedHelpers.findAndHookMethod(TextView.class, "setHint", CharSequence.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    super.beforeHookedMethod(param);

                    try {
                        // 开关关闭时
                        if (!isHookEnabled())
                            return;
                        final TextView textView = (TextView) param.thisObject;
                        // ignore menu
                        if ("ViewTransMenu".equals("" + textView.getTag()))
                            return;

                        CharSequence hint = (CharSequence) param.args[0];
                        Log.i("TextViewHook.setHint", "" + hint);
                        if (CountFormatter.isEmpty(hint))
                            return;

                        // Same marker unwrapping as for text: the plain hint replaces the argument
                        // and is added to ignoredTexts.
                        if (("" + hint).startsWith("translateText#") && ("" + hint).endsWith("#")) {
                            hint = ("" + hint).replaceFirst("translateText#", "");
                            hint = ("" + hint).substring(0, hint.length() - 1);
                            param.args[0] = hint;
                            ignoredTexts.add(hint);
                            return;
                        } else if (("" + hint).startsWith("src#") && ("" + hint).endsWith("#")) {
                            hint = ("" + hint).replaceFirst("src#", "");
                            hint = ("" + hint).substring(0, hint.length() - 1);
                            param.args[0] = hint;
                            ignoredTexts.add(hint);
                            return;
                        }

                        AppLanguageSetting languageSetting = getLanguageSetting(loadPackageParam.packageName);
                        if (languageSetting == null)
                            return;

                        // 1/0: 自动翻译模式, -1: 禁用翻译
                        int flag = languageSetting.isAutoTransEnabled() ? (languageSetting.getAutoTransMode() == 1 ? 1 : 0) : -1;
                        // Same page-state override as in the setText hook, keyed on the hint
                        // string.
                        if (languageSetting.isManualTransEnabled() &&     // 手动翻译开启
                                !hasSourceTranslation(textView.getContext(), hint.toString())       // 不在原文缓存中
                        ) {
                            flag = isActivityTranslated(textView.getContext()) ? 0 : flag;
                            flag = isActivityReverted(textView.getContext()) ? -1 : flag;
                        }
                        // 禁用翻译
                        if (flag == -1)
                            return;
                        // 已翻译过
                        if (hasTranslation(textView.getContext(), hint.toString())) {
                            return;
                        }

                        // Hint translation follows the same two paths as text: an argument swap on
                        // the main thread, otherwise a marked setHint later.
                        translateText(textView.getContext(), "" + hint, languageSetting.getFromLanguage(),
                                languageSetting.getToLanguage(), flag, new TranslateClient.TranslateCallback() {
                                    @Override
                                    public void onTranslateSuccess(final String transText, final String originalText) {
                                        if (ThreadUtils.isMainThread()) {
                                            param.args[0] = transText;
                                            ignoredTexts.add(transText);
                                        } else {
                                            textView.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // getHint() is checked for null first because the
                                                    // hint may have been cleared before the posted
                                                    // write-back runs.
                                                    if (textView.getHint() == null || !originalText.equals("" + textView.getHint().toString()))
                                                        return;
                                                    try {
                                                        textView.setHint("translateText#" + transText + "#");
                                                    } catch (Throwable ignored) {
                                                        ignored.printStackTrace();
                                                    }
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onTranslateError(String error, String originalText) {
                                    }
                                });
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        XposedBridge.log(ex);
                    }
                }

                @Override
                protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                    super.afterHookedMethod(param);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
            XposedBridge.log(ex);
        }
        // =================================================================================
        // TODO 绘制文本
        // (text) NOTE Canvas.drawText
        try {
            // Catches text drawn straight onto a Canvas, which may be text no TextView hook saw.
            // It acts only with strong translation enabled. A Canvas has no context, so the
            // current activity is used for the cache lookups.
            XposedHelpers.findAndHookMethod(Canvas.class, "drawText", String.class, float.class, float.class, Paint.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    super.beforeHookedMethod(param);
                    try {
                        // 开关关闭时
                        if (!isHookEnabled())
                            return;

                        String text = (String)param.args[0];
                        Log.i("Canvas.drawText", "" + text);
                        // A text written back by the setText or setHint hooks is drawn unchanged
                        // once and then removed from the set, so a later draw of the same string
                        // is examined again.
                        if (ignoredTexts.contains(text)) {
                            ignoredTexts.remove(text);
                            return;
                        }
                        if (CountFormatter.isEmpty(text))
                            return;

                        // Markers that reach a draw call are unwrapped here without being added to
                        // ignoredTexts.
                        if (("" + text).startsWith("translateText#") && ("" + text).endsWith("#")) {
                            text = ("" + text).replaceFirst("translateText#", "");
                            text = ("" + text).substring(0, text.length() - 1);
                            param.args[0] = text;
                            return;
                        } else if (("" + text).startsWith("src#") && ("" + text).endsWith("#")) {
                            text = ("" + text).replaceFirst("src#", "");
                            text = ("" + text).substring(0, text.length() - 1);
                            param.args[0] = text;
                            return;
                        }

                        AppLanguageSetting languageSetting = getLanguageSetting(loadPackageParam.packageName);
                        if (languageSetting == null)
                            return;
                        // The drawing hooks act only in strong translation mode; with it off,
                        // drawn text is never changed.
                        if (!languageSetting.isStrongTransEnabled())
                            return;

                        // 1/0: 自动翻译模式, -1: 禁用翻译
                        int flag = languageSetting.isAutoTransEnabled() ? (languageSetting.getAutoTransMode() == 1 ? 1 : 0) : -1;
                        // Read once so that every check below uses the same activity even if the
                        // weak reference is cleared meanwhile. With no live activity, the text is
                        // drawn as it is.
                        Activity currentActivityFrozen = currentActivity.get();
                        if (null == currentActivityFrozen) return;

                        if (languageSetting.isManualTransEnabled() &&     // 手动翻译开启
                                !hasSourceTranslation(currentActivityFrozen, text)       // 不在原文缓存中
                        ) {
                            flag = isActivityTranslated(currentActivityFrozen) ? 0 : flag;
                            flag = isActivityReverted(currentActivityFrozen) ? -1 : flag;
                        }
                        // 禁用翻译
                        if (flag == -1)
                            return;
                        // 已翻译过
                        if (hasTranslation(currentActivityFrozen, text)) {
                            return;
                        }

                        // 仅在同一线程同步回调时替换参数
                        final long threadId = Thread.currentThread().getId();

                        // A result that arrives later on another thread still fills both caches
                        // inside translateText, but this draw keeps its original text.
                        translateText(currentActivityFrozen, "" + text, languageSetting.getFromLanguage(),
                                languageSetting.getToLanguage(), flag, new TranslateClient.TranslateCallback() {
                                    @Override
                                    public void onTranslateSuccess(final String transText, final String originalText) {
                                        if (Thread.currentThread().getId() != threadId)
                                            return;
                                        param.args[0] = transText;
                                    }

                                    @Override
                                    public void onTranslateError(String error, String originalText) {
                                    }
                                });
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        XposedBridge.log(ex);
                    }
                }

                @Override
                protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                    super.afterHookedMethod(param);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
            XposedBridge.log(ex);
        }

        // (text + pos(int)) NOTE Canvas.drawText
        try {
            // Overload that draws the range from args[1] (start) to args[2] (end) of a String, so
            // replacing the text also means rewriting that range.
            XposedHelpers.findAndHookMethod(Canvas.class, "drawText", String.class, int.class, int.class, float.class, float.class, Paint.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    super.beforeHookedMethod(param);

                    try {
                        // 开关关闭时
                        if (!isHookEnabled())
                            return;

                        String text = (String)param.args[0];
                        if (ignoredTexts.contains(text)) {
                            ignoredTexts.remove(text);
                            return;
                        }

                        Log.i("Canvas.drawText2", "" + text);
                        if (CountFormatter.isEmpty(text))
                            return;

                        if (("" + text).startsWith("translateText#") && ("" + text).endsWith("#")) {
                            text = ("" + text).replaceFirst("translateText#", "");
                            text = ("" + text).substring(0, text.length() - 1);
                            param.args[0] = text;
                            // The range end follows the unwrapped length: "translateText#你好#"
                            // drawn to 17 becomes "你好" drawn to 2. The start is left as it was.
                            param.args[2] = text.length();
                            return;
                        } else if (("" + text).startsWith("src#") && ("" + text).endsWith("#")) {
                            text = ("" + text).replaceFirst("src#", "");
                            text = ("" + text).substring(0, text.length() - 1);
                            param.args[0] = text;
                            param.args[2] = text.length();
                            return;
                        }

                        AppLanguageSetting languageSetting = getLanguageSetting(loadPackageParam.packageName);
                        if (languageSetting == null)
                            return;
                        if (!languageSetting.isStrongTransEnabled())
                            return;
                        // Only the drawn range is translated.
                        text = text.substring((int) param.args[1], (int) param.args[2]);

                        // 1/0: 自动翻译模式, -1: 禁用翻译
                        int flag = languageSetting.isAutoTransEnabled() ? (languageSetting.getAutoTransMode() == 1 ? 1 : 0) : -1;
                        Activity currentActivityFrozen = currentActivity.get();
                        if (null == currentActivityFrozen) return;

                        // The page-state override and the already-translated check both use only
                        // the drawn substring, not the whole string.
                        if (languageSetting.isManualTransEnabled() &&     // 手动翻译开启
                                !hasSourceTranslation(currentActivityFrozen, text.toString())       // 不在原文缓存中
                        ) {
                            flag = isActivityTranslated(currentActivityFrozen) ? 0 : flag;
                            flag = isActivityReverted(currentActivityFrozen) ? -1 : flag;
                        }
                        // 禁用翻译
                        if (flag == -1)
                            return;
                        // 已翻译过
                        if (hasTranslation(currentActivityFrozen, text)) {
                            return;
                        }

                        // 仅在同一线程同步回调时替换参数
                        final long threadId = Thread.currentThread().getId();

                        translateText(currentActivityFrozen, "" + text, languageSetting.getFromLanguage(),
                                languageSetting.getToLanguage(), flag, new TranslateClient.TranslateCallback() {
                                    @Override
                                    public void onTranslateSuccess(final String transText, final String originalText) {
                                        if (Thread.currentThread().getId() != threadId)
                                            return;
                                        param.args[0] = transText;
                                        // The range is set to the whole translation of the drawn
                                        // range. Example: "Hi" drawn from 3 to 5 of "Oh Hi" and
                                        // translated to "你好啊" is drawn from 0 to 3.
                                        param.args[1] = 0;
                                        param.args[2] = transText.length();
                                    }

                                    @Override
                                    public void onTranslateError(String error, String originalText) {
                                    }
                                });
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        XposedBridge.log(ex);
                    }
                }

                @Override
                protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                    super.afterHookedMethod(param);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
            XposedBridge.log(ex);
        }

        // (text + pos(CharSequence)) NOTE Canvas.drawText
        try {
            // CharSequence variant of the range overload. It uses toString for the cache checks
            // and subSequence for the drawn range.
            XposedHelpers.findAndHookMethod(Canvas.class, "drawText", CharSequence.class, int.class, int.class, float.class, float.class, Paint.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    super.beforeHookedMethod(param);
                    try {
                        // 开关关闭时
                        if (!isHookEnabled())
                            return;

                        CharSequence text = (CharSequence) param.args[0];
                        if (ignoredTexts.contains(text)) {
                            ignoredTexts.remove(text);
                            return;
                        }

                        Log.i("Canvas.drawText2", "" + text);
                        if (CountFormatter.isEmpty(text))
                            return;

                        if (("" + text).startsWith("translateText#") && ("" + text).endsWith("#")) {
                            text = ("" + text).replaceFirst("translateText#", "");
                            text = ("" + text).substring(0, text.length() - 1);
                            param.args[0] = text;
                            // After unwrapping, the range end becomes the new length, so "src#OK#"
                            // drawn to 7 becomes "OK" drawn to 2.
                            param.args[2] = text.length();
                            return;
                        } else if (("" + text).startsWith("src#") && ("" + text).endsWith("#")) {
                            text = ("" + text).replaceFirst("src#", "");
                            text = ("" + text).substring(0, text.length() - 1);
                            param.args[0] = text;
                            param.args[2] = text.length();
                            return;
                        }

                        AppLanguageSetting languageSetting = getLanguageSetting(loadPackageParam.packageName);
                        if (languageSetting == null)
                            return;
                        if (!languageSetting.isStrongTransEnabled())
                            return;
                        // Only the drawn range is translated.
                        text = text.subSequence((int) param.args[1], (int) param.args[2]);

                        // 1/0: 自动翻译模式, -1: 禁用翻译
                        int flag = languageSetting.isAutoTransEnabled() ? (languageSetting.getAutoTransMode() == 1 ? 1 : 0) : -1;
                        Activity currentActivityFrozen = currentActivity.get();
                        if (null == currentActivityFrozen) return;

                        if (languageSetting.isManualTransEnabled() &&     // 手动翻译开启
                                !hasSourceTranslation(currentActivityFrozen, text.toString())       // 不在原文缓存中
                        ) {
                            flag = isActivityTranslated(currentActivityFrozen) ? 0 : flag;
                            flag = isActivityReverted(currentActivityFrozen) ? -1 : flag;
                        }
                        // 禁用翻译
                        if (flag == -1)
                            return;
                        // 已翻译过
                        if (hasTranslation(currentActivityFrozen, text.toString())) {
                            return;
                        }

                        // 仅在同一线程同步回调时替换参数
                        final long threadId = Thread.currentThread().getId();

                        translateText(currentActivityFrozen, "" + text, languageSetting.getFromLanguage(),
                                languageSetting.getToLanguage(), flag, new TranslateClient.TranslateCallback() {
                                    @Override
                                    public void onTranslateSuccess(final String transText, final String originalText) {
                                        if (Thread.currentThread().getId() != threadId)
                                            return;
                                        // The result replaces the whole range, as in the String
                                        // overload: start becomes 0 and end becomes the
                                        // translation's length.
                                        param.args[0] = transText;
                                        param.args[1] = 0;
                                        param.args[2] = transText.length();
                                    }

                                    @Override
                                    public void onTranslateError(String error, String originalText) {
                                    }
                                });
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        XposedBridge.log(ex);
                    }
                }

                @Override
                protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                    super.afterHookedMethod(param);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
            XposedBridge.log(ex);
        }

        // (text on path) NOTE Canvas.drawTextOnPath
        try {
            // The path variant draws the whole string, so only args[0] changes and there is no
            // range to adjust.
            XposedHelpers.findAndHookMethod(Canvas.class, "drawTextOnPath", String.class, Path.class, float.class, float.class, Paint.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    super.beforeHookedMethod(param);

                    try {
                        // 开关关闭时
                        if (!isHookEnabled())
                            return;

                        String text = (String)param.args[0];
                        if (ignoredTexts.contains(text)) {
                            ignoredTexts.remove(text);
                            return;
                        }

                        Log.i("Canvas.drawText2", "" + text);
                        if (CountFormatter.isEmpty(text))
                            return;

                        // Unwrapped here without touching ignoredTexts, as in the other draw
                        // hooks.
                        if (("" + text).startsWith("translateText#") && ("" + text).endsWith("#")) {
                            text = ("" + text).replaceFirst("translateText#", "");
                            text = ("" + text).substring(0, text.length() - 1);
                            param.args[0] = text;
                            return;
                        } else if (("" + text).startsWith("src#") && ("" + text).endsWith("#")) {
                            text = ("" + text).replaceFirst("src#", "");
                            text = ("" + text).substring(0, text.length() - 1);
                            param.args[0] = text;
                            return;
                        }

                        AppLanguageSetting languageSetting = getLanguageSetting(loadPackageParam.packageName);
                        if (languageSetting == null)
                            return;
                        if (!languageSetting.isStrongTransEnabled())
                            return;

                        // 1/0: 自动翻译模式, -1: 禁用翻译
                        int flag = languageSetting.isAutoTransEnabled() ? (languageSetting.getAutoTransMode() == 1 ? 1 : 0) : -1;
                        Activity currentActivityFrozen = currentActivity.get();
                        if (null == currentActivityFrozen) return;

                        if (languageSetting.isManualTransEnabled() &&     // 手动翻译开启
                                !hasSourceTranslation(currentActivityFrozen, text.toString())       // 不在原文缓存中
                        ) {
                            flag = isActivityTranslated(currentActivityFrozen) ? 0 : flag;
                            flag = isActivityReverted(currentActivityFrozen) ? -1 : flag;
                        }
                        // 禁用翻译
                        if (flag == -1)
                            return;
                        // 已翻译过
                        if (hasTranslation(currentActivityFrozen, text)) {
                            return;
                        }

                        // 仅在同一线程同步回调时替换参数
                        final long threadId = Thread.currentThread().getId();

                        translateText(currentActivityFrozen, "" + text, languageSetting.getFromLanguage(),
                                languageSetting.getToLanguage(), flag, new TranslateClient.TranslateCallback() {
                                    @Override
                                    public void onTranslateSuccess(final String transText, final String originalText) {
                                        if (Thread.currentThread().getId() != threadId)
                                            return;
                                        param.args[0] = transText;
                                    }

                                    @Override
                                    public void onTranslateError(String error, String originalText) {
                                    }
                                });
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        XposedBridge.log(ex);
                    }
                }

                @Override
                protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                    super.afterHookedMethod(param);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
            XposedBridge.log(ex);
        }

        // (text run) NOTE Canvas.drawTextRun
        try {
            // Text-run overload: args[1] and args[2] hold the run, and args[3] and args[4] hold
            // the context range around it. Unlike the drawText hooks, this one does not consult
            // ignoredTexts.
            XposedHelpers.findAndHookMethod(Canvas.class, "drawTextRun", CharSequence.class, int.class, int.class, int.class, int.class, float.class, float.class, boolean.class, Paint.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    super.beforeHookedMethod(param);
                    try {
                        // 开关关闭时
                        if (!isHookEnabled())
                            return;

                        CharSequence text = (CharSequence) param.args[0];
                        Log.i("Canvas.drawText2", "" + text);
                        if (CountFormatter.isEmpty(text))
                            return;

                        if (("" + text).startsWith("translateText#") && ("" + text).endsWith("#")) {
                            text = ("" + text).replaceFirst("translateText#", "");
                            text = ("" + text).substring(0, text.length() - 1);
                            param.args[0] = text;
                            // Both run end and context span the unwrapped text:
                            // "translateText#你好#" gives end 2 and context 0 to 2, while the run
                            // start is left unchanged.
                            param.args[2] = text.length();
                            param.args[3] = 0;
                            param.args[4] = param.args[2];
                            return;
                        } else if (("" + text).startsWith("src#") && ("" + text).endsWith("#")) {
                            text = ("" + text).replaceFirst("src#", "");
                            text = ("" + text).substring(0, text.length() - 1);
                            param.args[0] = text;
                            param.args[2] = text.length();
                            param.args[3] = 0;
                            param.args[4] = param.args[2];
                            return;
                        }

                        AppLanguageSetting languageSetting = getLanguageSetting(loadPackageParam.packageName);
                        if (languageSetting == null)
                            return;
                        if (!languageSetting.isStrongTransEnabled())
                            return;
                        // Only the drawn run is translated.
                        text = text.subSequence((int) param.args[1], (int) param.args[2]);

                        // 1/0: 自动翻译模式, -1: 禁用翻译
                        int flag = languageSetting.isAutoTransEnabled() ? (languageSetting.getAutoTransMode() == 1 ? 1 : 0) : -1;
                        Activity currentActivityFrozen = currentActivity.get();
                        if (null == currentActivityFrozen) return;

                        if (languageSetting.isManualTransEnabled() &&     // 手动翻译开启
                                !hasSourceTranslation(currentActivityFrozen, text.toString())       // 不在原文缓存中
                        ) {
                            flag = isActivityTranslated(currentActivityFrozen) ? 0 : flag;
                            flag = isActivityReverted(currentActivityFrozen) ? -1 : flag;
                        }
                        // 禁用翻译
                        if (flag == -1)
                            return;
                        // 已翻译过
                        if (hasTranslation(currentActivityFrozen, text.toString())) {
                            return;
                        }

                        // 仅在同一线程同步回调时替换参数
                        final long threadId = Thread.currentThread().getId();

                        translateText(currentActivityFrozen, "" + text, languageSetting.getFromLanguage(),
                                languageSetting.getToLanguage(), flag, new TranslateClient.TranslateCallback() {
                                    @Override
                                    public void onTranslateSuccess(final String transText, final String originalText) {
                                        if (Thread.currentThread().getId() != threadId)
                                            return;
                                        // Run and context are both set to the full translation, so
                                        // the context never reaches past the new string; "你好啊"
                                        // gives 0 to 3 for each.
                                        param.args[0] = transText;
                                        param.args[1] = 0;
                                        param.args[2] = transText.length();
                                        param.args[3] = 0;
                                        param.args[4] = param.args[2];
                                    }

                                    @Override
                                    public void onTranslateError(String error, String originalText) {
                                    }
                                });
                    } catch (Throwable ex) {
                        ex.printStackTrace();
                        XposedBridge.log(ex);
                    }
                }

                @Override
                protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                    super.afterHookedMethod(param);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
            XposedBridge.log(ex);
        }
        // TODO WebView
        // NOTE WebView.初始化
        try {
            // Hooks the six-parameter WebView constructor. After it returns, and while the switch
            // is on, each new WebView gets its own WebViewJsBridge, exposed to page JavaScript
            // under the name injectedObject.
            XposedHelpers.findAndHookConstructor(WebView.class, Context.class, AttributeSet.class, int.class, int.class, Map.class, boolean.class, new XC_MethodHook() {
                        @Override
                        protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                            super.beforeHookedMethod(param);
                        }

                        @Override
                        protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                            super.afterHookedMethod(param);

                            AppLog.info("WebView...");

                            // 开关关闭时
                            if (!isHookEnabled())
                                return;

                            WebViewJsBridge webViewJsBridge = new WebViewJsBridge(packageName, (WebView) param.thisObject);
                            ((WebView) param.thisObject).addJavascriptInterface(webViewJsBridge, "injectedObject");
                        }
                    });

            // Hooks the base WebViewClient.onPageFinished, so it fires only for clients that do
            // not override it or that call super. When the mode allows, it injects the translation
            // script into the finished page.
            XposedHelpers.findAndHookMethod(WebViewClient.class, "onPageFinished", WebView.class, String.class, new XC_MethodHook() {
                @Override
                protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
                    super.beforeHookedMethod(param);
                }

                @Override
                protected void afterHookedMethod(MethodHookParam param) throws Throwable {
                    super.afterHookedMethod(param);

                    AppLog.info("WebView.onPageFinished");
                    // 开关关闭时
                    if (!isHookEnabled())
                        return;

                    AppLanguageSetting languageSetting = getLanguageSetting(loadPackageParam.packageName);
                    if (languageSetting == null)
                        return;

                    // 1/0: 自动翻译模式, -1: 禁用翻译
                    int flag = languageSetting.isAutoTransEnabled() ? (languageSetting.getAutoTransMode() == 1 ? 1 : 0) : -1;
                    WebView webView = (WebView)param.args[0];

                    // Unlike the text hooks, there is no source-cache check here: page state alone
                    // overrides the automatic mode, and revert takes precedence.
                    if (languageSetting.isManualTransEnabled()) {
                        flag = isActivityTranslated(webView.getContext()) ? 0 : flag;
                        flag = isActivityReverted(webView.getContext()) ? -1 : flag;
                    }
                    // 禁用翻译
                    if (flag == -1)
                        return;

                    // flag is used only for the -1 test here; modes 0 and 1 inject the same
                    // script.
                    WebViewJsBridge.injectTranslateScript(webView);
                }
            });
        } catch (Throwable ignored) {
            // Both WebView hooks share this try block, so if the constructor hook fails, the
            // onPageFinished hook is not installed either. Failures here are printed but not sent
            // to the Xposed log.
            ignored.printStackTrace();
        }
    }

    // =================================================================================
    // HOOK END
    // =================================================================================
    @Override
    public void initZygote(StartupParam startupParam) throws Throwable {
    }

    // =================================================================================
    // HELPERS START
    // =================================================================================
    public LruCache<String, String> getTranslationCache(String activityName) {
        // Picks the cache by the current activity's class name whenever one is alive, so
        // activityName is used only when currentActivity is empty. A name without a pair gets the
        // global default cache.
        Activity activity = currentActivity.get();
        activityName = (activity != null) ? activity.getClass().getName() : activityName;
        if (activityCaches.containsKey(activityName)) {
            // Index 0 holds the translation cache, as built in the onCreate hook.
            return activityCaches.get(activityName).get(0);
        }
        AppLog.info("该Activity缓存不存在, 正在使用默认缓存; activityName = " + activityName);
        return defaultTranslationCache;
    }

    /**
     * Same selection as getTranslationCache, but it returns index 1, the source cache, or
     * defaultSourceCache when the name has no pair.
     */
    public LruCache<String, String> getSourceCache(String activityName) {
        Activity activity = currentActivity.get();
        activityName = (activity != null) ? activity.getClass().getName() : activityName;
        if (activityCaches.containsKey(activityName)) {
            return activityCaches.get(activityName).get(1);
        }
        AppLog.info("该Activity缓存不存在, 正在使用默认缓存; activityName = " + activityName);
        return defaultSourceCache;
    }
    // =================================================================================
    private boolean isActivityReverted(Context context) {
        // The given context counts only when no activity is current, and the answer depends on the
        // class name alone.
        Activity activity = currentActivity.get();
        context = (activity != null) ? activity : context;
        if (revertedActivities.contains(context.getClass().getName()))
            return true;
        return false;
    }

    // 是否已翻译过(非原文)
    private boolean hasTranslation(Context context, String text) {
        // True when text is a key of the translation cache, meaning it is the output of an earlier
        // translation. LruCache.get also marks the entry as recently used.
        Activity activity = currentActivity.get();
        context = (activity != null) ? activity : context;
        LruCache<String, String> translationCache = getTranslationCache(context.getClass().getName());
        return translationCache.get(text) != null;
    }

    // 是否为已翻译过的原文
    private boolean hasSourceTranslation(Context context, String text) {
        // True when text is a key of the source cache, meaning it is an original that has already
        // been translated within this cache's scope.
        Activity activity = currentActivity.get();
        context = (activity != null) ? activity : context;
        LruCache<String, String> sourceCache = getSourceCache(context.getClass().getName());
        return sourceCache.get(text) != null;
    }

    /**
     * Same class-name rule as isActivityReverted, checked against translatedActivities instead.
     */
    private boolean isActivityTranslated(Context context) {
        Activity activity = currentActivity.get();
        context = (activity != null) ? activity : context;
        if (translatedActivities.contains(context.getClass().getName()))
            return true;
        return false;
    }

    /**
     * Global on/off switch, read from SettingsManager on every call rather than stored here.
     */
    public boolean isHookEnabled() {
        return SettingsManager.getInstance().isTranslationEnabled();
    }

    /**
     * Puts the activity into translated state, then translates every TextView and WebView under
     * the root of view. Removing the name from revertedActivities lifts the forced -1 mode, and
     * the remove-then-add leaves exactly one entry.
     */
    final void enablePageTranslation(Context context, View view, final String fromLanguage, final String toLanguage) {
        Activity activity = currentActivity.get();
        context = (activity != null) ? activity : context;

        String activityName = context.getClass().getName();
        revertedActivities.remove(activityName);
        translatedActivities.remove(activityName);
        translatedActivities.add(activityName);
        AppLog.info("启用整页翻译的Activity: " + activityName);
        View rootView = getRootView(view);
        translateViewTree(rootView, fromLanguage, toLanguage);
    }

    @Nullable
    public AppLanguageSetting getLanguageSetting(String pkgName) {
        return SettingsManager.getInstance().getSettingByPackage(pkgName);
    }

    // =============================================
    // █ findViewsAt : 查找包含指定坐标的所有View
    // =============================================
    @NonNull
    private List<View> findViewsAt(View root, int x, int y) {
        // Depth-first walk that returns leaves only. A ViewGroup is searched but never returned
        // itself, while a WebView, although a ViewGroup, is treated as a leaf. A leaf counts when
        // its global visible rectangle contains (x, y), and results keep child order.
        if (root instanceof ViewGroup && !(root instanceof WebView)) {
            List<View> views = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                List<View> childViews = findViewsAt(child, x, y);
                if (childViews != null && !childViews.isEmpty()) {
                    views.addAll(childViews);
                }
            }
            return views;
        } else {
            Rect rect = new Rect();
            root.getGlobalVisibleRect(rect);
            if (rect.contains(x, y)) {
                // Arrays.asList gives a fixed-size list of one element; callers only read it or
                // addAll from it.
                return Arrays.asList(root);
            }
            return Collections.emptyList();
        }
    }

    /**
     * Pre-order search by child index that returns the first TextView reached, EditText included,
     * or null when the subtree has none.
     */
    private TextView findFirstTextView(View root) {
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)root;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                TextView firstTextView = findFirstTextView(child);
                if (firstTextView != null) {
                    return firstTextView;
                }
            }
        } else if (root instanceof TextView) {
            return (TextView) root;
        }
        return null;
    }

    /**
     * Climbs parents while they are Views. For an attached view this stops at the DecorView, just
     * below the window's non-View parent; for a detached view it stops at its topmost ancestor.
     */
    public View getRootView(View view) {
        while (view.getParent() != null && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Translates a TextView's current text with mode 0, whatever the automatic setting is. The
     * view is held weakly, so a result arriving after the view is gone does nothing.
     */
    private void translateTextView(TextView textView, final String fromLanguage, final String toLanguage) {
        final WeakReference<TextView> viewRef = new WeakReference<TextView>(textView);
        if (translateClient == null) {
            translateClient = new TranslateClient(textView.getContext().getApplicationContext());
        }
        translateText(textView.getContext(), textView.getText().toString(), fromLanguage, toLanguage, 0, new TranslateClient.TranslateCallback() {
            @Override
            public void onTranslateSuccess(final String transText, final String originalText) {
                final TextView view = viewRef.get();
                if (view == null)
                    return;
                if (ThreadUtils.isMainThread()) {
                    // Setting the text directly passes back through the setText hook with
                    // transText. transText is already in the translation cache, so the hook leaves
                    // it unchanged.
                    view.setText(transText);
                } else {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the write-back if the view's text changed while the request
                            // was in flight.
                            if (!originalText.equals("" + view.getText().toString()))
                                return;
                            try {
                                view.setText("translateText#" + transText + "#");
                            } catch (Throwable ignored) {
                                ignored.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onTranslateError(String error, String originalText) {

            }
        });
    }

    /**
     * Builds the popup menu and shows it at the raw press point. Item labels double as the action
     * keys of the switch below, so each label added here, Chinese or English, needs a matching
     * case. Nothing appears when the package has no setting.
     */
    private void showTranslateMenu(Context context, final View view, final float x, final float y) {
        final AppLanguageSetting languageSetting = getLanguageSetting(packageName);
        if (languageSetting == null)
            return;

        // Falls back to the view's own context; when an activity is alive, it replaces both for
        // page state.
        context = (context == null) ? view.getContext() : context;
        Activity activity = currentActivity.get();
        final Context currentContext = (activity != null) ? activity : context;
        // 1.可翻译的控件
        List<String> menus = new ArrayList<>();
        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            int flag = 0;
            // Offers "Original Text" when either the text or the hint is a known translation. A
            // null hint becomes the string "null" in this check.
            if (hasTranslation(view.getContext(), "" + textView.getText()) || hasTranslation(view.getContext(), "" + textView.getHint()))
                flag = 1;
            if (LocaleUtils.isChinese()) {
                menus.add(flag == 0 ? "翻译" : "显示原文");
            } else {
                menus.add(flag == 0 ? "Translate" : "Original Text");
            }
        }
        String touchedText = null;
        if (view instanceof WebView) {
            // Asks the page for the text under the press point. When none is found, no view item
            // is added and only the page item remains.
            touchedText = WebViewJsBridge.getTouchedText((WebView)view, x, y);
            if (touchedText != null) {
                int flag = 0;
                if (hasTranslation(view.getContext(), "" + touchedText))
                    flag = 1;
                if (LocaleUtils.isChinese()) {
                    menus.add(flag == 0 ? "翻译" : "显示原文");
                } else {
                    menus.add(flag == 0 ? "Translate" : "Original Text");
                }
            }
        }
        // Copied into a final local so the click listener can read it.
        final String finalTouchedText = touchedText;
        // 2.固有功能(整页翻译)
        int flag = isActivityTranslated(currentContext) ? 1 : 0;
        // The page item reflects translatedActivities: a translated page offers to restore the
        // original, any other page offers to translate.
        if (LocaleUtils.isChinese()) {
            menus.add(flag == 0 ? "翻译整页" : "取消整页翻译");
        } else {
            menus.add(flag == 0 ? "Translate Page" : "Original Page");
        }

        // NOTE 菜单功能添加
        TransMenu menu = new TransMenu(view.getContext(), menus.toArray(new String[0]), ResourceHook.menuBackgroundResId, ResourceHook.grayIconResId);
        menu.setItemClickListener(new TransMenu.ItemClickListener() {
            @Override
            public void onItemClick(PopupWindow popupWindow, View itemView, String text, int position) {
                // Dispatches on the clicked label rather than on position, because whether a view
                // item exists changes where the page item sits.
                switch (text) {
                    // NOTE 动作实现
                    case "翻译":
                    case "Translate":
                        if (view instanceof WebView) { // WebView
                            // For a WebView only the touched text is translated; this item exists
                            // only when touched text was found.
                            translateWebView((WebView) view, finalTouchedText, languageSetting.getFromLanguage(), languageSetting.getToLanguage());
                        } else { // 仅视图树
                            // Otherwise the view's own subtree is translated, which for a single
                            // TextView means its text and its hint.
                            translateViewTree(view, languageSetting.getFromLanguage(), languageSetting.getToLanguage());
                        }
                        break;
                    case "显示原文":
                    case "Original Text":
                        if (view instanceof WebView) { // WebView
                            // Restores only the touched text inside the page.
                            revertWebText((WebView)view, finalTouchedText, languageSetting.getToLanguage());
                        } else {
                            revertViewTree(view, languageSetting.getToLanguage());
                        }
                        break;
                    case "翻译整页":
                    case "Translate Page":
                        enablePageTranslation(currentContext, view, languageSetting.getFromLanguage(), languageSetting.getToLanguage());
                        break;
                    case "取消整页翻译":
                    case "Original Page":
                        revertPageTranslation(currentContext, view, languageSetting.getFromLanguage(), languageSetting.getToLanguage());
                        break;
                    default:
                        break;
                }
                // The popup is dismissed after every click, including labels with no action.
                popupWindow.dismiss();
            }
        });
        menu.show(view, Gravity.NO_GRAVITY, (int) x, (int) y);

    }

    /**
     * Mirror of enablePageTranslation: it marks the activity reverted, restores originals under
     * the root, then empties the activity's caches. Because the reverted list forces mode -1,
     * later setText calls on this page stay untranslated until page translation is enabled again.
     */
    private void revertPageTranslation(Context context, View view, String fromLanguage, String toLanguage) {
        Activity activity = currentActivity.get();
        context = (activity != null) ? activity : context;

        String activityName = context.getClass().getName();
        translatedActivities.remove(activityName);
        revertedActivities.remove(activityName);
        revertedActivities.add(activityName);
        AppLog.info("取消整页翻译的Activity: " + activityName);
        final View rootView = getRootView(view);
        revertViewTree(rootView, toLanguage);
        // 释放Activity翻译缓存
        getTranslationCache(activityName).evictAll();
        // When the activity has no pair of its own, these calls empty the global default caches
        // instead.
        getSourceCache(activityName).evictAll();
    }

    // =============================================
    // █ revertViewTree :  全文本恢复
    // =============================================
    private void revertViewTree(View view, final String toLanguage) {
        // A WebView is not descended into: its cancel script is posted to the main looper and the
        // walk stops there.
        if (view instanceof WebView) {
            if (mainHandler == null)
                mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WebViewJsBridge.injectCancelScript((WebView)view);
                }
            });
            return;
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                revertViewTree(((ViewGroup) view).getChildAt(i), toLanguage);
            }
        } else if (view instanceof TextView) {
            // Editable views are skipped entirely, so an EditText's hint is not restored here
            // either.
            if (view instanceof EditText) return;

            try {
                // 文本还原
                final TextView textView = ((TextView) view);
                if (translateClient == null) {
                    translateClient = new TranslateClient(textView.getContext().getApplicationContext());
                }
                CharSequence text = textView.getText();
                if (text != null && text.length() > 0) {
                    // The client looks up the original by the displayed translation. A null result
                    // means the original is unknown, and the text stays as it is.
                    String result = translateClient.findSourceText(toLanguage, "" + text);
                    if (result != null) {
                        // For example, restoring "你好" to "Hello" removes "你好" from the translation
                        // cache and "Hello" from the source cache, then sets "src#Hello#", which
                        // the setText hook unwraps and shows untranslated.
                        getTranslationCache(textView.getContext().getClass().getName()).remove(text.toString());
                        getSourceCache(textView.getContext().getClass().getName()).remove(result);
                        textView.setText("src#" + result + "#");
                    }
                }

                // The hint is restored by the same steps, through setHint and its marker.
                CharSequence hint = textView.getHint();
                if (hint != null && hint.length() > 0) {
                    String result = translateClient.findSourceText(toLanguage, "" + hint);
                    if (result != null) {
                        getTranslationCache(textView.getContext().getClass().getName()).remove(hint.toString());
                        getSourceCache(textView.getContext().getClass().getName()).remove(result);
                        textView.setHint("src#" + result + "#");
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // =============================================
    // █ translateViewTree :  全文本翻译
    // =============================================
    private void translateViewTree(View view, final String fromLanguage, final String toLanguage) {
        // Same shape as revertViewTree, except that a WebView gets the translate script posted to
        // the main looper instead of the walk.
        if (view instanceof WebView) {
            if (mainHandler == null)
                mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WebViewJsBridge.injectTranslateScript((WebView) view);
                }
            });
            return;
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                translateViewTree(((ViewGroup) view).getChildAt(i), fromLanguage, toLanguage);
            }
        } else if (view instanceof TextView) {
            if (view instanceof EditText) return;

            try {
                // 文本翻译
                final TextView textView = ((TextView) view);
                // Text and hint go out as separate requests and are written back independently.
                translateTextView(textView, fromLanguage, toLanguage);
                // Hint文本替换
                translateHint(textView, fromLanguage, toLanguage);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // 翻译Hint属性
    private void translateHint(final TextView textView, final String fromLanguage, final String toLanguage) {
        // With no hint there is nothing to translate, so no request is made.
        CharSequence hint = textView.getHint();
        if (hint == null || hint.length() == 0)
            return;

        final WeakReference<TextView> viewRef = new WeakReference<TextView>(textView);
        if (translateClient == null) {
            translateClient = new TranslateClient(textView.getContext().getApplicationContext());
        }
        translateText(textView.getContext(), hint.toString(), fromLanguage, toLanguage, 0, new TranslateClient.TranslateCallback() {
            @Override
            public void onTranslateSuccess(final String transText, final String originalText) {
                final TextView view = viewRef.get();
                if (view == null)
                    return;
                if (ThreadUtils.isMainThread()) {
                    // As with text, the direct setHint passes through the setHint hook, which
                    // finds transText in the translation cache and leaves it unchanged.
                    view.setHint(transText);
                } else {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the write-back if the hint was cleared or changed while the
                            // request was in flight.
                            if (view.getHint() == null || !originalText.equals("" + view.getHint().toString()))
                                return;
                            try {
                                view.setHint("translateText#" + transText + "#");
                            } catch (Throwable ignored) {
                                ignored.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onTranslateError(String error, String originalText) {
            }
        });
    }

    /**
     * Single entry point for every translation request. Empty input returns without calling either
     * callback, and fromMode is passed to the client unchanged. On success the result is cached
     * before the caller's callback runs; on error the message is logged and forwarded.
     */
    private void translateText(Context context, String originalText, String fromLanguage, String toLanguage, int fromMode, TranslateClient.TranslateCallback callback) {
        if (originalText == null || originalText.length() == 0) {
            return;
        }

        // Creates the shared client here if no helper has done so yet.
        if (translateClient == null && context != null) {
            translateClient = new TranslateClient(context.getApplicationContext());
        }
        translateClient.translate(packageName, fromLanguage, toLanguage, "" + originalText, fromMode, new TranslateClient.TranslateCallback() {
            @Override
            public void onTranslateError(String error, String originalText) {
                AppLog.info(error);
                XposedBridge.log(error);
                if (callback != null) callback.onTranslateError(error, originalText);
            }

            @Override
            public void onTranslateSuccess(String transText, String originalText) {
                AppLog.debug(originalText + "\n" + transText);
                // A result that is empty or contains the character γ is discarded: neither cache
                // is filled and the caller's callback is not called, so the text stays as it was.
                boolean isIllegal = CountFormatter.isEmpty(transText) || ("" + transText).contains("γ");
                if (isIllegal)
                    return;
                try {
                    // Both caches are filled before the caller's callback runs. Any setText or
                    // draw that the callback triggers therefore already finds transText in the
                    // translation cache, and hasTranslation stops transText from being sent off
                    // again. The translation cache maps transText to originalText and the source
                    // cache maps originalText to transText.
                    getTranslationCache(context.getClass().getName()).put(transText, originalText);
                    // The class name passed here matters only when no activity is current.
                    // Otherwise the pair belongs to whichever activity is current when the result
                    // arrives, not when the request was made.
                    getSourceCache(context.getClass().getName()).put(originalText, transText);
                    if (callback != null)
                        callback.onTranslateSuccess(transText, originalText);
                } catch (Throwable e) {
                    // Exceptions from the caches or from the caller's callback are printed and go
                    // no further.
                    e.printStackTrace();
                }
            }
        });
    }

    // webView 翻译
    private void translateWebView(WebView view, final String text, final String fromLanguage, final String toLanguage) {
        // Translates one piece of touched page text. The WebView is held weakly, so a late result
        // for a view that is gone is dropped.
        final WeakReference<WebView> viewRef = new WeakReference<WebView>(view);
        if (translateClient == null) {
            translateClient = new TranslateClient(view.getContext().getApplicationContext());
        }

        translateText(view.getContext(), text, fromLanguage, toLanguage, 0, new TranslateClient.TranslateCallback() {
            @Override
            public void onTranslateSuccess(final String transText, String originalText) {
                final WebView view = viewRef.get();
                if (view == null)
                    return;
                // An unchanged result needs no replacement in the page.
                if (transText.equals(text))
                    return;

                if (ThreadUtils.isMainThread()) {
                    // Swaps the touched text for its translation in the page, directly on the main
                    // thread or posted to the view otherwise.
                    WebViewJsBridge.replaceText(view, text, transText);
                } else {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            WebViewJsBridge.replaceText(view, text, transText);
                        }
                    });
                }
            }

            @Override
            public void onTranslateError(String error, String originalText) {

            }
        });
    }

    // webView 还原翻译
    private void revertWebText(final WebView view, final String text, String toLanguage) {
        // Restores one piece of page text: it looks up the original by the displayed translation,
        // drops both cache entries, then replaces the text back in the page.
        final WeakReference<WebView> viewRef = new WeakReference<WebView>(view);
        if (translateClient == null) {
            translateClient = new TranslateClient(view.getContext().getApplicationContext());
        }

        // Null or empty touched text means there is nothing to restore.
        if (text != null && text.length() > 0) {
            String result = translateClient.findSourceText(toLanguage, "" + text);
            // Without a known original, the page is left unchanged.
            if (result != null) {
                getTranslationCache(view.getContext().getClass().getName()).remove(text);
                getSourceCache(view.getContext().getClass().getName()).remove(result);
                if (ThreadUtils.isMainThread()) {
                    WebViewJsBridge.replaceText(view, text, result);
                } else {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            WebViewJsBridge.replaceText(view, text, result);
                        }
                    });
                }
            }
        }

    }
    // =================================================================================
    // HELPERS END
    // =================================================================================
}
