/*
 * Starts the app under Robolectric as a launch would: it fixes the device id, brings up the test
 * server and the Xposed host, builds the chosen activity and lets the main looper run for a while.
 * It then reports what the window's decor view holds, first as a depth-first text dump and then as
 * a PNG drawn from the same view. Last, it lists the activities the app asked to start, taken from
 * the shadow application's queue.
 */
package testsupport;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): runs the app in Robolectric as the manifest starts it (App, then the
 * launcher activity, or the activity named by -Dstart.activity), with the replacement server up
 * and the module active, prints the texts shown and saves the screen as target/start-NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = XposedHost.HookedXposedUtils.class)
public class StartApp {

    @Test
    public void start() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        // Gives every run the same ANDROID_ID, so code that reads the device id sees one fixed
        // value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Runs before the module is loaded and the activity is built, so the hosts file already
        // points the app's host names at the fresh, reset server.
        TestServer.get();
        XposedHost.load(app, app.getPackageName());

        String name = System.getProperty("start.activity");
        // An unset or empty property falls back to the launcher intent. For example,
        // -Dstart.activity=app.Foo gives an explicit intent for that class name.
        Intent intent = name == null || name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The 100 rounds of idling with a 30 ms sleep take about 3 s. This lets work posted from
        // other threads, such as server replies, reach the main looper before the screen is read.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("[start] " + type.getName() + " shows:");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size. createBitmap throws if either side is
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-" + type.getSimpleName() + ".png");
        // For example, type MainActivity is written to target/start-MainActivity.png. The target
        // directory must already exist, or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen saved: " + png.getAbsolutePath());
        // Each started intent is taken from the queue once. Implicit intents have no component, so
        // they are printed in URI form.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("[start] it started: " + (started.getComponent() != null
                    ? started.getComponent().getClassName() : started.toUri(0)));
        }
    }

    private static void printTexts(View view) {
        // Returning here skips the whole subtree, so no text inside a GONE or INVISIBLE container
        // is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and other TextView subclasses print too. Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
