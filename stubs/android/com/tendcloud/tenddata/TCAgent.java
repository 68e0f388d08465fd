/*
 * Stand-in for TalkingData's TCAgent (com.tendcloud.tenddata), which no package registry serves.
 * Written from this project's callers. No analytics server can be had, so init and settings are
 * kept in memory and written to the log (android.util.Log) when LOG_ON is set; nothing is sent.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

    private static final String TAG = "TCAgent";

    public static boolean LOG_ON = true;

    private static String appId;
    private static String channel;
    private static boolean reportUncaughtExceptions;

    public static synchronized void init(Context context, String appId, String channel) {
        TCAgent.appId = appId;
        TCAgent.channel = channel;
        log("init appId=" + appId + " channel=" + channel);
    }

    public static synchronized void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
        log("setReportUncaughtExceptions " + report);
    }

    private static void log(String msg) {
        if (LOG_ON) {
            Log.i(TAG, msg);
        }
    }
}
