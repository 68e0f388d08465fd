package com.velrinor.apptranslator.utils;

import android.content.Context;

import app.analytics.Analytics;
import app.core.client.common.ContextHolder;
import app.upgrade.AppUpgrade;

import com.velrinor.apptranslator.database.RealmHelper;
import com.velrinor.common.adnet.RewardVideoAdHelper;

/**
 * Start-up of the app's parts, called once from App.initialize().
 */
public class AppInitializer {

    private static final String CHANNEL = "market";

    public static void init(Context context) {
        ContextHolder.set(context);
        RealmHelper.init(context);
        Analytics.init(context, "YOUR_TALKINGDATA_APP_ID", CHANNEL, false);
        AppUpgrade.init(context, "YOUR_BUGLY_APP_ID", CHANNEL, false);
        RewardVideoAdHelper.init(context, false);
    }
}
