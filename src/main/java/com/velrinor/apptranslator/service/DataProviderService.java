/*
 * Bound service that exposes the process-wide AppLanguageManager singleton to other processes
 * through the DataProvider binder. Each method of the returned Stub forwards straight to that
 * manager, so readiness and settings are whatever the manager holds at call time.
 */
package com.velrinor.apptranslator.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import app.core.data.settings.AppLanguageManager;
import com.velrinor.apptranslator.DataProvider;
import com.velrinor.common.data.entity.AppLanguageSetting;

import java.util.List;

public class DataProviderService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A new Stub is built on each onBind call. The Stub holds no state of its own, so separate
        // instances answer alike.
        return new DataProvider.Stub() {
            @Override
            public boolean isReady() throws RemoteException {
                return AppLanguageManager.getInstance().isReady();
            }

            @Override
            public List<AppLanguageSetting> getLanguageSettings() throws RemoteException {
                return AppLanguageManager.getInstance().getLanguageSettings();
            }

            @Override
            public AppLanguageSetting getLanguageSetting(String packageName) throws RemoteException {
                return AppLanguageManager.getInstance().getSetting(packageName);
            }
        };
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
