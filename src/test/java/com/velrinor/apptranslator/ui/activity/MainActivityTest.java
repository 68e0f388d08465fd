/*
 * Tests the main screen with the module loaded into the app through XposedHost and the
 * HookedXposedUtils shadow, against the stub server. The state switcher's displayed child marks
 * the sign-in state: child 2 when signed out and child 3 when signed in, as the assertions read
 * it. The tests cover the sign-in tap that opens login, the server's word counts, the translate
 * switch that writes what the hooks read, confirmed logout, and an alert banner fed by
 * MessageCenter.
 */
package com.velrinor.apptranslator.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import app.core.main.data.LocalDatas;

import com.velrinor.common.login.ui.activity.LoginActivity;
import com.velrinor.lib.factory.utils.MessageCenter;
import com.velrinor.lib.factory.widget.LViewSwitcher;
import com.velrinor.xposed.apptranslator.R;
import com.velrinor.xposed.apptranslator.hooks.SettingsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import testsupport.TestServer;
import testsupport.XposedHost;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = XposedHost.HookedXposedUtils.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() throws Throwable {
        app = RuntimeEnvironment.getApplication();
        // Gives the device a fixed Android ID before any activity starts.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        TestServer.get();
        // The framework loads the module into its own app, so the main screen sees it active.
        XposedHost.load(app, app.getPackageName());
    }

    private MainActivity start() throws InterruptedException {
        // setup() runs create, start and resume; idling afterwards runs any work those steps
        // posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static int state(MainActivity activity) {
        // Index of the visible state child; the tests treat 2 as signed out and 3 as signed in.
        return ((LViewSwitcher) activity.findViewById(R.id.a_mian_lvs_state_container)).getDisplayedChild();
    }

    @Test
    public void signedOutShowsTheSignInStateWhoseTapOpensLogin() throws Exception {
        MainActivity activity = start();
        assertEquals(2, state(activity));
        ((LViewSwitcher) activity.findViewById(R.id.a_mian_lvs_state_container)).getChildAt(2).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInShowsTheCountsFromTheServer() throws Exception {
        TestServer.signIn("counts@example.com");
        MainActivity activity = start();
        assertEquals(3, state(activity));
        TextView monthly = activity.findViewById(R.id.a_mian_info_tv_words_monthly_free);
        // Waits up to 10 s, polling every 20 ms, until the view's tag is set; the tag holds the
        // raw count and the text holds its short form, 5000 shown as "5K".
        for (long end = System.currentTimeMillis() + 10000; monthly.getTag() == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("5K", monthly.getText().toString());
        assertEquals(5000L, ((Number) monthly.getTag()).longValue());
    }

    @Test
    public void translateSwitchWritesWhatTheHooksRead() throws Exception {
        MainActivity activity = start();
        SwitchCompat translate = activity.findViewById(R.id.a_main_user_sc_trans);
        // Translation starts enabled; one click must turn it off in the SettingsManager that the
        // hooks read.
        assertTrue(translate.isChecked());
        translate.performClick();
        assertFalse(SettingsManager.getInstance().isTranslationEnabled());
    }

    @Test
    public void confirmedLogoutSignsOut() throws Exception {
        TestServer.signIn("leaving@example.com");
        MainActivity activity = start();
        activity.findViewById(R.id.a_main_item_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(LocalDatas.USER.isLogin());
        assertEquals(2, state(activity));
    }

    @Test
    public void alertShowsTheMessageTextAndItsButtonRunsTheMessage() throws Exception {
        MainActivity activity = start();
        AtomicBoolean ran = new AtomicBoolean();
        MessageCenter.Message msg = new MessageCenter.Message();
        // A "text|click" message: the first param is the banner text and the action runs when the
        // banner's button is clicked.
        msg.type = "text|click";
        msg.params = new Object[]{"Words are running out", null};
        msg.action = () -> ran.set(true);
        MessageCenter.send("Alert", msg);
        ShadowLooper.idleMainLooper();

        View alert = activity.findViewById(R.id.a_mian_alert);
        assertEquals(View.VISIBLE, alert.getVisibility());
        assertEquals("Words are running out", ((TextView) activity.findViewById(R.id.a_mian_alert_tv_text)).getText().toString());
        activity.findViewById(R.id.a_mian_alert_btn).performClick();
        // One second of looper time lets the click's follow-up work run, after which the action
        // has run and the banner is hidden.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ran.get());
        assertEquals(View.GONE, alert.getVisibility());
    }
}
