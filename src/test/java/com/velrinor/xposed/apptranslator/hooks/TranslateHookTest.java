/*
 * Loads the module's hooks into a simulated target app through XposedHost and checks their
 * effects. setText, setHint and a CheckBox's text change to the translation the test server
 * returns, while the switch turned off or a package with no setting leaves the text alone. A long
 * press opens the module's menu, whose items restore the source text, and in strong mode Canvas
 * draw calls receive the translated range. Each test saves an AppLanguageSetting for TARGET and
 * calls startTarget to load the module and build a screen. It then sets text and waits, running
 * the main looper and sleeping so the service's answer can arrive and be applied. Hooked methods
 * that the test must reach through the hooks are invoked with XposedHost.call.
 */
package com.velrinor.xposed.apptranslator.hooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.data.settings.AppLanguageManager;
import app.core.main.data.LocalDatas;

import com.velrinor.common.data.entity.AppLanguageSetting;
import com.velrinor.xposed.apptranslator.utils.XposedUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import testsupport.TestServer;
import testsupport.XposedHost;

/**
 * The module's hooks in a target app, with the framework's part played by {@link XposedHost}:
 * also the example of the README (it prints each text before and after).
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own, as the target app is a process of its own (naming a package to instrument keys
// a new one): in the shared sandbox a widget class other tests made (CheckBox, ...) keeps the shadow it got there.
@Config(shadows = {XposedHost.HookedTextView.class, XposedHost.HookedCompoundButton.class},
        instrumentedPackages = "de.robv.android.xposed")
public class TranslateHookTest {

    // The package the saved setting names; "com.example.unset" has no setting, and that is what
    // the switch test relies on.
    private static final String TARGET = "com.example.target";

    private Application app;
    private Activity activity;
    private TextView textView;
    private CheckBox checkBox;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestServer.get();
        TestServer.useBaidu("stubsecretkey");
        // The target's setting as the language dialog saves it: enabled, manual and auto mode 0.
        AppLanguageManager.getInstance().save(new AppLanguageSetting(true, true, true, 0, false, TARGET, "auto", "zh"));
    }

    /** Loads the module into the target and opens a screen with a text view and a check box. */
    private void startTarget(String packageName) throws Throwable {
        // The module is loaded first, so its hooks are in place before the activity and its views
        // are made.
        XposedHost.load(app, packageName);
        activity = Robolectric.buildActivity(XposedHost.TargetActivity.class).setup().get();
        // These run Activity's onCreate and onResume again through XposedHost, so the hooks the
        // module placed on them see this activity.
        XposedHost.call(Activity.class, "onCreate", activity, new Class<?>[]{Bundle.class}, (Object) null);
        XposedHost.call(Activity.class, "onResume", activity, new Class<?>[0]);
        LinearLayout layout = new LinearLayout(activity);
        textView = new TextView(activity);
        // A fixed 400 by 100 size gives the text view a place on screen for the long press to hit.
        layout.addView(textView, new ViewGroup.LayoutParams(400, 100));
        checkBox = new CheckBox(activity);
        layout.addView(checkBox);
        activity.setContentView(layout);
        ShadowLooper.idleMainLooper();
    }

    // Both clocks run every 20 ms until the condition holds or millis of wall time pass; the
    // result is the final check rather than a failure, so callers decide what a timeout means.
    private static boolean waitFor(Supplier<Boolean> condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.get() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return condition.get();
    }

    private String setTextAndWait(String text, long millis) throws InterruptedException {
        textView.setText(text);
        // Waits until the shown text differs from what was set, that is, until a translation has
        // arrived. On a timeout it returns the text as shown, which in the switch test must still
        // be the source after 1.5 s.
        waitFor(() -> !text.equals(textView.getText().toString()), millis);
        System.out.println("[example] setText \"" + text + "\" shows \"" + textView.getText() + "\"");
        return textView.getText().toString();
    }

    @Test
    public void setTextShowsTheServicesTranslation() throws Throwable {
        startTarget(TARGET);
        assertEquals("你好 世界", setTextAndWait("Hello world", 10000));
        textView.setHint("Thank you");
        waitFor(() -> !"Thank you".equals("" + textView.getHint()), 10000);
        System.out.println("[example] setHint \"Thank you\" shows \"" + textView.getHint() + "\"");
        assertEquals("谢谢", "" + textView.getHint());
        checkBox.setText("Thank you");
        waitFor(() -> !"Thank you".equals("" + checkBox.getText()), 10000);
        System.out.println("[example] CheckBox setText \"Thank you\" shows \"" + checkBox.getText() + "\"");
        assertEquals("谢谢", "" + checkBox.getText());
    }

    @Test
    public void textStaysWithTheSwitchOffOrWithoutASetting() throws Throwable {
        // First the switch is off for a target that has a setting, then on for a package that has
        // none; neither may change the text.
        LocalDatas.SHARABLE().setTransEnabled(false);
        startTarget(TARGET);
        assertEquals("Hello world", setTextAndWait("Hello world", 1500));

        LocalDatas.SHARABLE().setTransEnabled(true);
        startTarget("com.example.unset");
        assertEquals("Hello world", setTextAndWait("Hello world", 1500));
    }

    /** Long-presses the text view as a user does, and gives the menu that opens. */
    private ViewGroup longPressMenu() throws Throwable {
        View decor = activity.getWindow().getDecorView();
        int[] location = new int[2];
        textView.getLocationOnScreen(location);
        // Only a down event is sent, 10 pixels inside the view; holding it through 600 ms of
        // looper time counts as the long press that opens the menu.
        MotionEvent down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, location[0] + 10, location[1] + 10, 0);
        // The event goes through DecorView.dispatchTouchEvent via XposedHost, so a hook on that
        // method sees it as a real touch.
        XposedHost.call(Class.forName("com.android.internal.policy.DecorView"), "dispatchTouchEvent",
                decor, new Class<?>[]{MotionEvent.class}, down);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The menu is the content of the latest PopupWindow the application shows.
        return (ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
    }

    // Clicks the first TextView child whose text equals the label exactly, and fails the test when
    // none does.
    private static void click(ViewGroup menu, String label) {
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof TextView && label.equals("" + ((TextView) menu.getChildAt(i)).getText())) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        fail("no menu item " + label);
    }

    @Test
    public void longPressMenuOffersItsItemsAndOriginalRestoresTheSource() throws Throwable {
        startTarget(TARGET);
        assertEquals("你好 世界", setTextAndWait("Hello world", 10000));

        ViewGroup menu = longPressMenu();
        // The menu's background is the module's image that ResourceHook added to the target's resources.
        assertTrue(menu.getBackground() instanceof android.graphics.drawable.NinePatchDrawable);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof TextView) {
                items.add("" + ((TextView) menu.getChildAt(i)).getText());
            }
        }
        // After a translation, the menu holds exactly these two text items, in this order.
        assertEquals(List.of("Original Text", "Translate Page"), items);

        click(menu, "Original Text");
        assertTrue(waitFor(() -> "Hello world".equals(textView.getText().toString()), 2000));
    }

    @Test
    public void originalPageRestoresTheSourceOfTextTranslatedBeforeTranslatePage() throws Throwable {
        startTarget(TARGET);
        assertEquals("你好 世界", setTextAndWait("Hello world", 10000));
        // "Translate Page" sends the shown "你好 世界" to the service again; its answer comes back through setText.
        AtomicInteger answers = new AtomicInteger();
        // "Translate Page" sends the shown translation to the service again; this watcher counts
        // text changes so the test knows its answer has been applied.
        textView.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
            public void onTextChanged(CharSequence text, int start, int before, int count) {}
            public void afterTextChanged(Editable text) { answers.incrementAndGet(); }
        });
        click(longPressMenu(), "Translate Page");
        assertTrue(waitFor(() -> answers.get() > 0, 10000));

        // After "Translate Page", a new long press offers "Original Page", which must bring back
        // the English source rather than the first translation.
        click(longPressMenu(), "Original Page");
        assertTrue(waitFor(() -> "Hello world".equals(textView.getText().toString()), 2000));
    }

    @Test
    public void strongModeDrawsTheTranslatedRunWithinItsOwnBounds() throws Throwable {
        AppLanguageManager.getInstance().save(new AppLanguageSetting(true, false, true, 0, true, TARGET, "auto", "zh"));
        startTarget(TARGET);
        // The drawTextRun parameters are text, start, end, context start, context end, x, y, isRtl
        // and paint.
        Class<?>[] types = {CharSequence.class, int.class, int.class, int.class, int.class, float.class, float.class, boolean.class, Paint.class};
        Object[][] args = new Object[1][];
        // The first draw asks the service; a later one finds the translation cached and draws it.
        assertTrue(waitFor(() -> {
            // A fresh argument array is built on each try, because the hook rewrites it in place;
            // the loop ends once element 0 is no longer the source text.
            args[0] = new Object[]{"Login settings", 0, 14, 0, 14, 0f, 0f, false, new Paint()};
            XposedHost.call(Canvas.class, "drawTextRun", new Canvas(), types, args[0]);
            return !"Login settings".equals(args[0][0]);
        }, 10000));
        // The range 0 to 14 over "Login settings" becomes 0 to 5 over the five characters of "登录
        // 设置", for both the drawn range and its context.
        assertEquals(List.of("登录 设置", 0, 5, 0, 5), List.of(args[0]).subList(0, 5));
    }

    @Test
    public void strongModeDrawsTheTranslationOfTheDrawnRangeOnly() throws Throwable {
        AppLanguageManager.getInstance().save(new AppLanguageSetting(true, false, true, 0, true, TARGET, "auto", "zh"));
        startTarget(TARGET);
        // "settings" is drawn from 6 to 14 of "Login settings", by each of the three calls.
        Class<?>[][] types = {{String.class, int.class, int.class, float.class, float.class, Paint.class},
                {CharSequence.class, int.class, int.class, float.class, float.class, Paint.class},
                {CharSequence.class, int.class, int.class, int.class, int.class, float.class, float.class, boolean.class, Paint.class}};
        for (Class<?>[] type : types) {
            Object[][] args = new Object[1][];
            assertTrue(waitFor(() -> {
                // A six-element array is the drawText form (text, start, end, x, y, paint); nine
                // elements is the drawTextRun form with its context range and direction.
                args[0] = type.length == 6 ? new Object[]{"Login settings", 6, 14, 0f, 0f, new Paint()}
                        : new Object[]{"Login settings", 6, 14, 0, 14, 0f, 0f, false, new Paint()};
                XposedHost.call(Canvas.class, type.length == 6 ? "drawText" : "drawTextRun", new Canvas(), type, args[0]);
                return !"Login settings".equals(args[0][0]);
            }, 10000));
            // Only the drawn range 6 to 14, "settings", is translated: the hook passes "设置" with
            // indices 0 to 2, and the context also shrinks to 0 to 2 from the original 0 to 14.
            assertEquals(type.length == 6 ? List.of("设置", 0, 2) : List.of("设置", 0, 2, 0, 2),
                    List.of(args[0]).subList(0, type.length == 6 ? 3 : 5));
        }
    }

    @Test
    public void stateHookMarksTheModuleActiveInTheModuleAppOnly() throws Throwable {
        XposedHost.load(app, TARGET);
        // Loaded into the target app the module reports itself inactive, and loaded into the
        // module's own package it reports itself active.
        assertFalse((Boolean) XposedHost.call(XposedUtils.class, "isModuleActived", null, new Class<?>[0]));
        XposedHost.load(app, app.getPackageName());
        assertTrue((Boolean) XposedHost.call(XposedUtils.class, "isModuleActived", null, new Class<?>[0]));
    }
}
