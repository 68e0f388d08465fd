/*
 * Sends debug messages to logcat under one tag, writing a null message as "null".
 */
package com.velrinor.lib.factory.utils;

import android.util.Log;

public class LogUtils {

    public static void log(String msg) {
        Log.d("LogUtils", "" + msg);
    }
}
