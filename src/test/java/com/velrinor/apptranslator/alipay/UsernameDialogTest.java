/*
 * Robolectric tests of UsernameDialog against a stub server. setUp asks for an email code, logs in
 * with the code the server recorded, stores the user and shows the dialog over a LoginActivity.
 * save types a name and presses the positive button. One test waits for the dialog to close, then
 * checks the stored name and that the dismiss listener ran; the other checks that a name with a
 * space is refused while the dialog stays open.
 */
package com.velrinor.apptranslator.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.velrinor.common.data.entity.UserInfo;
import com.velrinor.common.login.ui.activity.LoginActivity;
import com.velrinor.xposed.apptranslator.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicBoolean;

import app.core.main.data.LocalDatas;
import app.net.info.AppInfo;
import app.user.api.UserApi;
import app.user.model.EmailVercodeRequest;
import app.user.model.LoginCredentials;
import stubserver.ReplacementServer;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class UsernameDialogTest {

    /**
     * Records whether the dialog's dismiss listener ran.
     */
    private final AtomicBoolean dismissed = new AtomicBoolean();
    private AlertDialog dialog;

    /** Signs a user in through the app's API and opens the dialog. */
    @Before
    public void setUp() throws Exception {
        ReplacementServer server = TestServer.get();
        UserApi api = AppInfo.getInstance().create(UserApi.class);
        assertTrue(api.requestEmailVercode(new EmailVercodeRequest("login", "named@example.com", "UTC")).execute().body().isSuccess());
        UserInfo user = api.login(new LoginCredentials("device", "email", "named@example.com",
                server.lastCode("named@example.com"))).execute().body().getBody();
        LocalDatas.USER.saveUser(user);

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new UsernameDialog(activity).setDismissListener(d -> dismissed.set(true)).show();
        // ShadowDialog tracks the most recently shown dialog, which is the one just opened.
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void save(String name) {
        ((TextView) dialog.findViewById(R.id.d_set_username_et_username)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void savingANameChangesTheStoredUser() throws Exception {
        save("Alice");
        // Runs pending main-looper tasks and sleeps between rounds, for up to 200 × 50 ms, about
        // 10 s, and stops once the dialog is no longer showing.
        for (int i = 0; i < 200 && dialog.isShowing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertEquals("Alice", LocalDatas.USER.getUserInfo().getUserName());
        assertTrue(dismissed.get());
    }

    @Test
    public void aNameWithASpaceIsRefused() {
        save("Al ice");
        assertEquals(dialog.getContext().getString(R.string.d_set_username_hint_name_unavailable),
                ((TextInputLayout) dialog.findViewById(R.id.d_set_username_til_username)).getError().toString());
        assertTrue(dialog.isShowing());
        // The freshly logged-in user has no name in this setup, so null shows that nothing was
        // saved.
        assertNull(LocalDatas.USER.getUserInfo().getUserName());
    }
}
