/*
 * Stand-in for Tencent GDT ads' GDTADManager (com.qq.e.comm.managers), which no package registry
 * serves. Written from this project's callers: init only records the app id (no ad network here).
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private volatile String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context, String appId) {
        this.appId = appId;
        Log.i("GDTADManager", "initWith appId=" + appId);
    }
}
