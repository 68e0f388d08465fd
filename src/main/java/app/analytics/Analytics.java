/*
 * Sets up the TCAgent analytics SDK, logging only in debug builds and reporting uncaught
 * exceptions.
 */
package app.analytics;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

public class Analytics
{
    public static void init(Context ctx, String tdAppId, String tdChannel, boolean isDebug){
        TCAgent.LOG_ON = isDebug;
        TCAgent.init(ctx, tdAppId, tdChannel);
        TCAgent.setReportUncaughtExceptions(true);
    }
}
