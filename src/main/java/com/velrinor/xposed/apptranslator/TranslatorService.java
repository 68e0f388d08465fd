/*
 * Android Service subclass with an empty constructor whose onBind throws
 * UnsupportedOperationException for any Intent.
 */
package com.velrinor.xposed.apptranslator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class TranslatorService extends Service {
    public TranslatorService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
