/*
 * Stand-in of the Xposed framework API (a host that can't be had), for running the module's hooks
 * under Robolectric: an example plays the framework's part.
 */
package de.robv.android.xposed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

/**
 * On a device this reads the module app's preferences file from inside another app. Here the
 * module app runs in the same JVM, so it reads the module's live preferences that the file names
 * through the context given to setModuleContext: a /data/user_de/ path is the module's
 * device-protected storage, any other path its ordinary storage.
 */
public final class XSharedPreferences {

    private static Context moduleContext;

    private final String prefFileName;
    private final boolean deviceProtected;
    private SharedPreferences prefs;

    /** Set by the example (the framework's part) to the module app's context. */
    public static void setModuleContext(Context context) {
        moduleContext = context;
    }

    public XSharedPreferences(String packageName, String prefFileName) {
        this.prefFileName = prefFileName;
        this.deviceProtected = false;
    }

    /** The preferences name is the file name without ".xml" (.../shared_prefs/<name>.xml). */
    public XSharedPreferences(File prefFile) {
        String name = prefFile.getName();
        this.prefFileName = name.endsWith(".xml") ? name.substring(0, name.length() - 4) : name;
        this.deviceProtected = prefFile.getPath().startsWith("/data/user_de/");
    }

    /** Makes the module's file readable by all, as the device needs; true if that succeeded. */
    public boolean makeWorldReadable() {
        File file = new File(context().getDataDir(), "shared_prefs/" + prefFileName + ".xml");
        return file.exists() && file.setReadable(true, false);
    }

    public void reload() {
        prefs = context().getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            reload();
        }
        return prefs;
    }

    private Context context() {
        if (moduleContext == null) {
            throw new IllegalStateException("XSharedPreferences.setModuleContext was not called");
        }
        return deviceProtected ? moduleContext.createDeviceProtectedStorageContext() : moduleContext;
    }
}
