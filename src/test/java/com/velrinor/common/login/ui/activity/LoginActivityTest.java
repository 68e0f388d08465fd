/*
 * Drives the login screen under Robolectric against the server from TestServer. The flows covered
 * are email and phone sign-in, the wrong-code and empty-address warnings, the terms link and the
 * countdown timer. Each test finds a channel's page by its fragment tag ("email" or "phone"),
 * types into its fields and clicks its buttons. It then waits, through waitFor, for the ViewPager
 * inside that page to reach the expected step: 0 address, 1 code, 2 password, 3 set password, 4
 * finish. The server's lastCode supplies the code it sent, so a test can answer with it or with a
 * different one. Outcomes are read from LocalDatas.USER, the activity's result code and what the
 * window shows.
 */
package com.velrinor.common.login.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.velrinor.common.data.entity.UserInfo;
import com.velrinor.lib.factory.utils.HandlerTimer;
import com.velrinor.lib.factory.utils.LWebActivity;
import com.velrinor.xposed.apptranslator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.core.main.data.LocalDatas;
import app.core.main.data.config.Urls;
import app.net.info.AppInfo;
import app.user.api.UserApi;
import app.user.model.PhoneLoginRequest;
import app.user.model.SmsVercodeRequest;
import stubserver.ReplacementServer;
import testsupport.TestServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Read in the tests for lastCode, the verification code the server sent to an address or phone
     * number.
     */
    private ReplacementServer server;
    private LoginActivity activity;

    @Before
    public void setUp() {
        server = TestServer.get();
        // setup() takes the activity through create, start and resume, so each channel's fragment
        // and views exist before a test starts.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Lets the main looper's clock run as a device's does, so a Snackbar's animations and timeout run. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds, each moving the looper clock 50 ms and sleeping 50 ms of wall time,
        // give a condition about 20 s on both clocks before the test fails.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep lets work off the main thread, such as the server's answers, progress
            // before the next check.
            Thread.sleep(50);
        }
        fail("timed out");
    }

    private View page(String channel) {
        // The channel name is the fragment's tag; an unknown tag fails with a
        // NullPointerException, and a fragment without a view makes requireView throw.
        return activity.getSupportFragmentManager().findFragmentByTag(channel).requireView();
    }

    private static int currentPage(View page) {
        return ((ViewPager) page.findViewById(R.id.a_login_lvp_content)).getCurrentItem();
    }

    private static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    private static void click(View page, int id) {
        page.findViewById(id).performClick();
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the string exactly; this
     * finds a Snackbar's message anywhere under the decor view.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A new address: the "no account" dialog offers to make one, and the code page opens. */
    private View requestCodeForNewEmail(String email) throws InterruptedException {
        View page = page("email");
        type(page, R.id.a_login_et_email, email);
        ((CheckBox) page.findViewById(R.id.a_login_cb_terms)).setChecked(true);
        click(page, R.id.a_login_btn_next_1);
        // The dialog appears only after the server answers, so both clocks run until the latest
        // dialog is showing; its positive button accepts making the account.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> currentPage(page) == 1);
        return page;
    }

    @Test
    public void emailCodeSignInStoresTheUserAndReturnsOk() throws Exception {
        View page = requestCodeForNewEmail("new@example.com");
        // Typing the very code the server recorded for the address makes the check pass.
        type(page, R.id.a_login_et_vercode, server.lastCode("new@example.com"));
        click(page, R.id.a_login_btn_next_2);
        // A new account goes on to set a password before the finish page.
        waitFor(() -> currentPage(page) == 3);
        // The user is already stored once the code is accepted, before any password is set.
        UserInfo user = LocalDatas.USER.getUserInfo();
        assertEquals("new@example.com", user.getLoginName());

        type(page, R.id.a_login_et_email_setpwd, "secret1");
        click(page, R.id.a_login_btn_next_4);
        waitFor(() -> currentPage(page) == 4);
        click(page, R.id.a_login_btn_finish);

        // The result is read from the activity's shadow, which records what setResult was given.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aWrongCodeIsRefusedWithTheServersWarning() throws Exception {
        View page = requestCodeForNewEmail("wrong@example.com");
        // The code-sent message ends first, as it does while the user reads the mail: Material's
        // SnackbarManager holds a message queued behind a showing one only weakly, so a GC may drop it.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        String code = server.lastCode("wrong@example.com");
        // Whatever code was sent, the typed one differs from it: if the server sent "123456" the
        // test types "654321", otherwise it types "123456".
        type(page, R.id.a_login_et_vercode, code.equals("123456") ? "654321" : "123456");
        click(page, R.id.a_login_btn_next_2);

        waitFor(() -> shows(activity.getWindow().getDecorView(), "验证码错误或已过期"));
        // Nothing is stored and the pager stays on the code step.
        assertNull(LocalDatas.USER.getUserInfo());
        assertEquals(1, currentPage(page));
    }

    @Test
    public void anEmptyAddressShowsItsWarning() {
        View page = page("email");
        ((CheckBox) page.findViewById(R.id.a_login_cb_terms)).setChecked(true);
        // With the address left empty, the check fails on the spot: the error is on the
        // TextInputLayout with no waiting, and the pager stays on step 0.
        click(page, R.id.a_login_btn_next_1);

        assertEquals(activity.getString(R.string.a_login_warn_input_email),
                ((TextInputLayout) page.findViewById(R.id.a_login_til_email)).getError().toString());
        assertEquals(0, currentPage(page));
    }

    @Test
    public void theTermsLinkOpensTheTermsPage() {
        click(page("email"), R.id.a_login_tv_terms);
        // The link starts an activity rather than showing one, so the test builds LWebActivity
        // from the recorded intent to check its title and the URL its WebView loaded.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        LWebActivity web = Robolectric.buildActivity(LWebActivity.class, intent).setup().get();

        assertEquals(activity.getString(R.string.title_terms), web.getTitle().toString());
        // The WebView is taken as the first child of the activity's content frame.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Urls.getTermsUrl(), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void phoneSignInWithPassword() throws Exception {
        // An account with a password, made through the app's own API.
        UserApi api = AppInfo.getInstance().create(UserApi.class);
        // The account is prepared through UserApi with synchronous execute() calls: a login SMS
        // code for +86 13800000000, then setLoginPwd with that code. The server keys the code by
        // the country code and number joined with a hyphen.
        assertTrue(api.requestSMSVercode(new SmsVercodeRequest("login", "+86", "13800000000", "UTC")).execute().body().isSuccess());
        String code = server.lastCode("+86-13800000000");
        assertTrue(api.setLoginPwd(new PhoneLoginRequest("phone", "+86-13800000000", code, "secret99")).execute().body().isSuccess());

        // The switch button on the email page brings up the phone fragment, and idling the looper
        // runs the pending fragment change before the check that it is no longer hidden.
        click(page("email"), R.id.a_login_btn_switch);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("phone").isHidden());
        View page = page("phone");
        type(page, R.id.a_login_et_phone, "13800000000");
        ((CheckBox) page.findViewById(R.id.a_login_cb_terms)).setChecked(true);
        click(page, R.id.a_login_btn_next_1);
        // The account has a password: the password page opens.
        waitFor(() -> currentPage(page) == 2);
        type(page, R.id.a_login_et_email_pwd, "secret99");
        click(page, R.id.a_login_btn_next_3);
        // A correct password goes straight to the finish step 4, skipping the set-password step 3
        // that a new account passes through.
        waitFor(() -> currentPage(page) == 4);
        click(page, R.id.a_login_btn_finish);

        assertEquals("+86-13800000000", LocalDatas.USER.getUserInfo().getLoginName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aCountdownStartedAgainWhileRunningFinishesOnce() throws Exception {
        // A one-element array lets the anonymous listener count finishes; only onFinish counts,
        // and the other callbacks do nothing.
        final int[] finished = {0};
        HandlerTimer timer = HandlerTimer.create();
        // The timer reads the wall clock, so the test lets both clocks run.
        timer.schedule(1000, 100, new HandlerTimer.TimerListener() {
            @Override
            public void onStart(long begin) {
            }

            @Override
            public void onTick(long ms) {
            }

            @Override
            public void onFinish(long end) {
                finished[0]++;
            }

            @Override
            public void onStop(long time) {
            }
        });
        // With 300 ms passed on both clocks, start() is called while the schedule above is still
        // running, as the test's name states.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        timer.start();
        waitFor(() -> finished[0] > 0);
        // A further 500 ms on both clocks gives a second onFinish time to appear, so the count of
        // exactly one means the restart did not finish twice.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(1, finished[0]);
    }
}
