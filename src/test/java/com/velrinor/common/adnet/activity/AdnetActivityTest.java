/*
 * Checks under Robolectric that the splash screen shows the title and message extras from its
 * starting intent, and that it closes itself on its own timer when no ad is shown.
 */
package com.velrinor.common.adnet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.velrinor.common.adnet.AdnetIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdnetActivityTest {

    @Test
    public void splashShowsItsExtrasAndClosesAfterTheMinimumTimeWhenNoAdComes() {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted on the application's shadow before the activity is built, so
        // its start-up already finds them held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, AdnetActivity.class).putExtra("title", "App Translator").putExtra("msg", "hello");
        AdnetActivity splash = Robolectric.buildActivity(AdnetActivity.class, intent).setup().get();
        assertEquals("App Translator", ((TextView) splash.findViewById(AdnetIds.a_adnet_tv_title)).getText().toString());
        assertEquals("hello", ((TextView) splash.findViewById(AdnetIds.a_adnet_tv_msg)).getText().toString());

        // Together with the next step, this brackets the close: the screen must still be open one
        // second after setup and must be finishing once three seconds have passed on the main
        // looper's clock.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // no ad: kept up for 3 s in all
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
    }
}
