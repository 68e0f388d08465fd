/*
 * Checks NoticeManager's memory of answered notices against the test server, which serves a web
 * notice followed by a text notice. Each notice starts an LNoticeActivity, and nextNotice builds
 * it from the started intent and returns the AlertDialog it shows. A test answers the notices in
 * order, then calls init again and checks which notice comes first. A notice answered "don't show
 * again", or one that needed agreement and got it, is skipped; one closed with OK only shows
 * again.
 */
package com.velrinor.lib.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {

    /** Waits for the next notice, opens its host activity and returns the dialog shown there. */
    private static AlertDialog nextNotice(Application app) throws InterruptedException {
        // Polls for up to 10 s of wall time, 50 ms apart, running the main looper each round; it
        // returns null when no notice intent came.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                Robolectric.buildActivity(LNoticeActivity.class, intent).setup();
                // The latest alert dialog is the one the activity just built has shown.
                return ShadowAlertDialog.getLatestAlertDialog();
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void noticeMarkedDontShowAgainIsNotShownNextTime() throws Exception {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        // Every device has an ANDROID_ID; Robolectric's starts unset.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");

        NoticeManager.getInstance().init(app, "market");
        AlertDialog web = nextNotice(app);
        assertNotNull("no notice", web);
        assertEquals("网页公告", title(web));
        web.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();   // don't show again
        AlertDialog text = nextNotice(app);
        assertEquals("文字公告", title(text));
        text.getButton(AlertDialog.BUTTON_POSITIVE).performClick();  // OK only

        // On the second init the web notice is skipped, so the first notice shown is the text one,
        // which was only answered with OK.
        NoticeManager.getInstance().init(app, "market");
        assertEquals("文字公告", title(nextNotice(app)));
    }

    @Test
    public void noticeThatNeedsAgreementIsNotShownAgainOnceAgreed() throws Exception {
        TestServer.get();
        // The server marks the web notice as needing agreement, so its negative button reads "不同意"
        // and its positive button agrees.
        System.setProperty("stubserver.noticeNeedAgree", "true");
        try {
            Application app = RuntimeEnvironment.getApplication();
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");

            NoticeManager.getInstance().init(app, "market");
            AlertDialog web = nextNotice(app);
            assertEquals("不同意", web.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
            web.getButton(AlertDialog.BUTTON_POSITIVE).performClick();   // agree
            assertEquals("文字公告", title(nextNotice(app)));

            // Once agreed to, the web notice does not return, and the text notice comes first
            // again.
            NoticeManager.getInstance().init(app, "market");
            assertEquals("文字公告", title(nextNotice(app)));
        } finally {
            System.clearProperty("stubserver.noticeNeedAgree");
        }
    }
}
