/*
 * Checks AdTextView with ads from the test server. Once attached, the view loads two ads and shows
 * their texts in turn, a long press opens a list dialog, a view detached before the answer starts
 * no turns, and a link in an HTML ad goes to the URL opener. The loaded count comes back through a
 * one-element array that starts at -1 and that onLoaded overwrites; waitForAds polls it on the
 * wall clock. Message 0 on the view's handler is the turn-taking: the detached test checks none is
 * queued, and the HTML test sends one to show its ad.
 */
package com.velrinor.lib.ads.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import ad.listener.AdItemCallback;
import ad.model.AdShowItem;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class AdTextViewTest {

    /** An ad view on a new screen: attaching it loads the server's ads, and loaded[0] gets their count. */
    private static AdTextView attachedView(int[] loaded) {
        // The server is made ready before the view is attached, since attaching starts the load.
        TestServer.get();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTextView view = new AdTextView(activity);
        view.setOnAdLoadListener(new AdItemCallback() {
            @Override
            public void onLoaded(int count) {
                loaded[0] = count;
            }

            @Override
            public void onError(String msg) {
            }
        });
        activity.setContentView(view);
        return view;
    }

    /** Waits for the server's two ads, then runs what their answer posted. */
    private static void waitForAds(int[] loaded) throws InterruptedException {
        // -1 means no answer yet; the loop ends on any answer or after 10 s, and the assert then
        // requires exactly two ads.
        for (long end = System.currentTimeMillis() + 10000; loaded[0] < 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(2, loaded[0]);
    }

    @Test
    public void showsTheServersTextsInTurnAndListsThemOnALongPress() throws Exception {
        int[] loaded = {-1};
        AdTextView view = attachedView(loaded);
        waitForAds(loaded);
        assertEquals("文字广告一：查看网页", view.getText().toString());
        // Advancing the looper clock 5 s moves from the first text to the second, and another 5 s
        // wraps back to the first.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("文字广告二：查看公告", view.getText().toString());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("文字广告一：查看网页", view.getText().toString());

        // A long press lists the ads and is consumed, so lifting the finger opens no ad.
        assertTrue(view.performLongClick());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAnswerArrivingAfterTheViewIsDetachedStartsNoTurns() throws Exception {
        int[] loaded = {-1};
        AdTextView view = attachedView(loaded);
        ((ViewGroup) view.getParent()).removeView(view);
        waitForAds(loaded);
        // The view left its parent before the answer was processed, so no turn message may be
        // waiting on its handler.
        assertFalse(view.handler.hasMessages(0));
    }

    @Test
    public void aLinkInAnHtmlAdOpensLikeTheAdItself() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTextView view = new AdTextView(activity);
        // Auto loading is off, so only the single ad given below is shown and no server is needed.
        view.setAutoLoadAds(false);
        final String[] opened = {null};
        view.setUrlOpener((text, url) -> {
            opened[0] = url;
            return true;
        });
        ArrayList<AdShowItem> ads = new ArrayList<>();
        ads.add(new AdShowItem("", "文字广告：<a href=\"http://ads.example/page\">查看网页</a>", "http://ads.example/page", 5000));
        view.setAdShows(ads);
        activity.setContentView(view);
        view.handler.sendEmptyMessage(0);
        ShadowLooper.idleMainLooper();

        Spanned text = (Spanned) view.getText();
        // The HTML link becomes the text's first ClickableSpan; clicking it must hand the href to
        // the opener set above.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(view);
        assertEquals("http://ads.example/page", opened[0]);
    }
}
