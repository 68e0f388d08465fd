package com.velrinor.apptranslator.utils;

import android.content.Context;

import app.core.client.common.ContextHolder;

import com.velrinor.apptranslator.database.RealmHelper;

/**
 * Start-up of the app's parts, called once from App.initialize().
 */
public class AppInitializer {

    public static void init(Context context) {
        ContextHolder.set(context);
        RealmHelper.init(context);
    }
}
