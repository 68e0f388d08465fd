package app.core.lib.base.launch;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrinor.lib.factory.utils.PackageUtils;

public class LaunchHelper {

    private static final String PREFS_NAME = "launch";
    private static final String KEY_LAUNCHED_VERSION = "launchedVersionCode";

    /**
     * True on the first call after installation, after an update to another versionCode (or after
     * the app's data was cleared), false on every later one.
     */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int versionCode = PackageUtils.getVersionCode(context);
        if (prefs.getInt(KEY_LAUNCHED_VERSION, -1) == versionCode) {
            return false;
        }
        prefs.edit().putInt(KEY_LAUNCHED_VERSION, versionCode).apply();
        return true;
    }
}
