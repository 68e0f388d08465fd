/*
 * Runs UpdateChecker.checkUpdate against the test server and follows the activities it starts.
 * When the server offers a newer version, the checker starts LOverrideActivity, and building that
 * activity from the intent shows the update dialog. The dialog's positive button downloads the
 * package and starts an install intent, or opens a browser when the link has a "website:" prefix.
 * A test sets system properties named stubserver.* to change the server's answer and clears them
 * in finally, so later tests get its default answer.
 */
package com.velrinor.common.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    /**
     * Polls until millis of wall time pass, running the main looper each round and checking every
     * 50 ms; it returns the first activity intent the application started, or null when none came.
     */
    private static Intent nextStarted(Application app, long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        return null;
    }

    @Test
    public void olderVersionGetsTheDialogAndTheDownloadWritesTheApk() throws Exception {
        // Called only so that the server is ready; the returned value is not used here.
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        UpdateChecker.checkUpdate(app);
        Intent host = nextStarted(app, 10000);
        assertNotNull("no update dialog", host);
        // The dialog exists only once the host activity is built from the started intent, so it is
        // read after setup.
        LOverrideActivity activity = Robolectric.buildActivity(LOverrideActivity.class, host).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = nextStarted(app, 10000);
        assertNotNull("no install after the download", install);
        // The install intent carries the APK MIME type. The downloaded file lies under the
        // external Downloads folder, named as the package name plus "_2.0.apk", and holds the
        // server's body.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(),
                Environment.DIRECTORY_DOWNLOADS + "/" + app.getPackageName() + "_2.0.apk");
        assertEquals("replacement update package, version 2",
                new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));

        // Closing the dialog closes its host.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forcedUpdateHasNoCancelAndAWebsiteLinkOpensInTheBrowser() throws Exception {
        TestServer.get();
        // The server marks the update as forced, and its link has a "website:" prefix; the asserts
        // expect no cancel button and a browser view of the rest of the link.
        System.setProperty("stubserver.forceUpdate", "1");
        System.setProperty("stubserver.apkUrl", "website:http://update.example/download");
        try {
            Application app = RuntimeEnvironment.getApplication();
            UpdateChecker.checkUpdate(app);
            Robolectric.buildActivity(LOverrideActivity.class, nextStarted(app, 10000)).setup();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // On a forced update the negative button is hidden with GONE rather than removed.
            assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent browser = nextStarted(app, 3000);
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("http://update.example/download", browser.getDataString());
        } finally {
            System.clearProperty("stubserver.forceUpdate");
            System.clearProperty("stubserver.apkUrl");
        }
    }

    @Test
    public void newestVersionGetsNoDialog() throws Exception {
        TestServer.get();
        // The server reports version code 1 as the latest, so the checker finds nothing newer and
        // must start no activity within 3 s.
        System.setProperty("stubserver.latestVersionCode", "1");
        try {
            Application app = RuntimeEnvironment.getApplication();
            UpdateChecker.checkUpdate(app);
            assertNull(nextStarted(app, 3000));
        } finally {
            System.clearProperty("stubserver.latestVersionCode");
        }
    }
}
