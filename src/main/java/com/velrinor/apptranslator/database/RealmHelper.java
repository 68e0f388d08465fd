/*
 * Initializes Realm with the application context and opens the app's "translator" database on
 * request.
 */
package com.velrinor.apptranslator.database;

import android.content.Context;

import com.velrinor.lib.factory.utils.ToastUtils;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class RealmHelper {

    private static Context appContext;

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        try {
            Realm.init(context.getApplicationContext());
        } catch (Throwable e) {
            e.printStackTrace();
            ToastUtils.show(context, e.getMessage());
        }
    }

    /**
     * Requires init() first, because the files directory comes from the stored context; each call
     * builds the same configuration, and each returned Realm should be closed by its caller.
     */
    public static synchronized Realm getRealm() {
        RealmConfiguration config = new RealmConfiguration.Builder()
                .directory(appContext.getFilesDir())
                .name("translator")
                .schemaVersion(0)
                .build();
        return Realm.getInstance(config);
    }

}
