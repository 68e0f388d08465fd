package app.core.lib.base.launch;

import android.content.Context;
import android.content.SharedPreferences;

public class LaunchHelper {

    private static final String PREFS_NAME = "launch";
    private static final String KEY_LAUNCHED = "launched";

    /**
     * True on the first call after installation (or after the app's data was cleared), false on
     * every later one.
     */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_LAUNCHED, false)) {
            return false;
        }
        prefs.edit().putBoolean(KEY_LAUNCHED, true).apply();
        return true;
    }
}
