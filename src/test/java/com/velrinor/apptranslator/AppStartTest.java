/*
 * Robolectric tests of the app copying two assets into its files directory at start. The first
 * checks that both copies match their assets, then alters them and calls initialize again: a file
 * of the same length is kept, and one of another length is copied again. The second raises the
 * package's versionCode, so initialize copies the asset over a file whose length already matches.
 */
package com.velrinor.apptranslator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Reads a whole asset so it can be compared byte for byte with its copy.
     */
    private static byte[] asset(App app, String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void startCopiesBothAssetsAndRecopiesOnlyWhenTheSizeChanged() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        File gray = new File(app.getFilesDir(), "ic_launcher_gray.png");
        File background = new File(app.getFilesDir(), "bg_trans_menu.9.png");
        // These checks rely on the copy having run already when Robolectric created the
        // application.
        assertArrayEquals(asset(app, "ic_launcher_gray.png"), Files.readAllBytes(gray.toPath()));
        assertArrayEquals(asset(app, "bg_trans_menu.9.png"), Files.readAllBytes(background.toPath()));

        // Same length, other bytes: a second start trusts the cached size and leaves the file.
        byte[] sameLength = new byte[(int) gray.length()];
        Files.write(gray.toPath(), sameLength);
        // Another length: the second start copies the asset again.
        Files.write(background.toPath(), new byte[3]);
        app.initialize();

        assertArrayEquals(sameLength, Files.readAllBytes(gray.toPath()));
        assertEquals(asset(app, "bg_trans_menu.9.png").length, background.length());
    }

    @Test
    public void firstLaunchOfAnUpdateCopiesAgainWhateverIsOnDisk() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        File gray = new File(app.getFilesDir(), "ic_launcher_gray.png");
        // Same length as the asset but other content, so a size check alone would keep this file.
        Files.write(gray.toPath(), new byte[(int) gray.length()]);
        // An update installs another versionCode: its first start counts as a first launch.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        app.initialize();

        // Matching the asset shows the file was rewritten, though its size alone would have kept
        // it.
        assertArrayEquals(asset(app, "ic_launcher_gray.png"), Files.readAllBytes(gray.toPath()));
    }
}
