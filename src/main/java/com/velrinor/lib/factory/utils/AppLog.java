package com.velrinor.lib.factory.utils;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public class AppLog {

    private static final String TAG = "AppTranslator";

    public static void log(String msg) {
        Log.v(TAG, "" + msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void info(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, "" + msg);
    }

    public static void error(String msg) {
        Log.e(TAG, "" + msg);
    }
}
