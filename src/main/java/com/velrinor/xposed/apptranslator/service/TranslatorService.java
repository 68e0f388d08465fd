/*
 * Bound or started service that owns the active translation engine and a Realm instance for its
 * lifetime. onCreate creates a Handler and opens Realm, then picks an engine; onDestroy closes
 * Realm. The engine is either the Baidu one with credentials from TranslatorSettings or an
 * official one built from ContextHolder's context. Each engine reports back through a
 * TranslatorListener bound to this service. initTranslator and refreshTranslator are synchronized
 * on the service, so two calls cannot interleave their writes to the translator field.
 */
package com.velrinor.xposed.apptranslator.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import io.realm.Realm;

import com.velrinor.xposed.apptranslator.TimeUtils;
import com.velrinor.xposed.apptranslator.db.RealmProvider;
import core.common.config.settings.ContextHolder;
import core.common.config.settings.TranslatorSettings;
import core.common.config.settings.types.TranslatorType;
import core.common.translate.engine.BaiduTranslator;
import core.common.translate.engine.OfficialTranslator;
import core.common.translate.engine.Translator;

public class TranslatorService extends Service {

    boolean serviceStarted;
    boolean reconnecting = false;

    Handler handler;
    Realm realm;

    Translator translator;

    // 90 days in milliseconds
    private long expireTime = 7776000000L;

    /**
     * Replaces any existing engine outright. Baidu needs the Baidu name selected, Baidu enabled
     * and less than expireTime elapsed since the fixed start time. Once elapsed time reaches
     * 7776000000 ms, the official engine is used.
     */
    private synchronized void initTranslator() {
        // The Baidu translator is only used within the period after the fixed start time
        if (TranslatorSettings.instance.getTranslatorName()
                .equals(TranslatorType.Baidu.name())
                && TranslatorSettings.instance.isBaiduEnabled()
                && TimeUtils.currentTime() - 1552101058317L < expireTime) {
            translator = new BaiduTranslator();
            ((BaiduTranslator) translator).setCredentials(TranslatorSettings.instance.getBaiduAppId(),
                    TranslatorSettings.instance.getBaiduKey());
        } else {
            translator = new OfficialTranslator(ContextHolder.getContext());
        }
        // The listener is set after either branch, so both engine kinds report to this service.
        translator.setListener(new TranslatorListener(this));
    }

    final synchronized void refreshTranslator() {

        if (TranslatorSettings.instance.getTranslatorName().equals(
                TranslatorType.Baidu) && TranslatorSettings.instance.isBaiduEnabled()) {
            // A null translator is compared as "", so the name check fails and a fresh engine is
            // built.
            if (!"Baidu".equals(
                    translator == null ? "" : translator.getName())) {
                initTranslator();
            } else if (translator instanceof BaiduTranslator) {
                ((BaiduTranslator) translator).setCredentials(TranslatorSettings.instance.getBaiduAppId(),
                        TranslatorSettings.instance.getBaiduKey());
            }

        } else {

            // Rebuilds only when the current engine's name is not "Official", so repeated
            // refreshes keep the existing instance.
            if (!"Official".equals(
                    translator == null ? "" : translator.getName())) {
                initTranslator();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Both flags are reset on each bind, just as in onStartCommand.
        reconnecting = false;
        serviceStarted = false;
        return new TranslatorBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The no-argument Handler attaches to the Looper of the calling thread, here the one
        // running onCreate.
        handler = new Handler();
        realm = RealmProvider.getRealm();
        initTranslator();
    }

    @Override
    public void onDestroy() {
        // Null check covers a service destroyed before onCreate assigned realm.
        if(realm!=null){
            realm.close();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        reconnecting = false;
        serviceStarted = false;
        return super.onStartCommand(intent, flags, startId);
    }

}
