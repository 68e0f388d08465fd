/*
 * Bound service that performs translations for other processes and returns results through a
 * callback binder supplied by the caller. Each incoming translate call is checked and then posted
 * to a Handler, where the engine is refreshed from settings and run; the binder call itself
 * returns before any translation happens. The engine is either a Baidu client using the user's own
 * credentials or the official server client. initTranslator chooses it from settings, and
 * refreshTranslator swaps it only when the selected kind changes. Both engines share a record
 * store backed by a Realm that is opened in onCreate and closed in onDestroy.
 */
package com.velrinor.apptranslator.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import app.core.data.settings.AppLanguageManager;
import app.core.main.data.LocalDatas;
import app.core.data.settings.ServerConfig;
import app.core.data.settings.engine.TransEngine;
import app.translator.BaiduTranslator;
import app.translator.BaseTranslator;
import app.translator.OfficialTranslator;
import com.velrinor.apptranslator.OnTranslateListener;
import com.velrinor.apptranslator.Translator;
import com.velrinor.apptranslator.database.RealmHelper;
import com.velrinor.apptranslator.entity.RealmTranslateRecord;
import com.velrinor.common.data.entity.UserInfo;
import com.velrinor.lib.factory.utils.AppLog;
import com.velrinor.lib.factory.utils.ToastUtils;
import com.velrinor.lib.translator.entity.TranslateRecord;

import io.realm.Realm;

import java.util.Arrays;
import java.util.List;

public class TranslatorService extends Service {

    private Realm realm;
    private BaseTranslator translator;
    private Handler handler;

    private boolean wordsLacked;
    /**
     * Time of the last error reporting a shortage of translation words. For ten seconds after it,
     * translate drops new requests without calling back.
     */
    private long lastWordsLackTime;
    private boolean translationLimited;

    @Override
    public void onCreate() {
        super.onCreate();
        // Handler() binds to the looper of the current thread. onCreate runs on the main thread,
        // so every posted translation runs there, one at a time.
        this.handler = new Handler();
        // Must come before initTranslator, because the record store that initTranslator builds
        // reads this field.
        this.realm = RealmHelper.getRealm();
        initTranslator();
    }

    @Override
    public void onDestroy() {
        if(realm != null){
            realm.close();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Translator.Stub() {
            @Override
            public void translate(final String packageName,final  String from,final  String to,final  String text,final  int fromMode,final  IBinder binder) throws RemoteException {

                // The callback arrives as a raw binder. A null one makes the method return at
                // once, since no result could be delivered.
                final OnTranslateListener listener = OnTranslateListener.Stub.asInterface(binder);
                if (listener == null) {
                    return;
                }

                // While the language manager is not ready, or within ten seconds of a
                // word-shortage error, requests are dropped without any callback, so the client
                // sees neither success nor failure.
                if (!AppLanguageManager.getInstance().isReady()) {
                    return;
                }

                if(System.currentTimeMillis() - lastWordsLackTime < 10 * 1000){
                    AppLog.warn("Words lacked.");
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs before every translation, so a change of engine or of Baidu
                        // credentials in settings takes effect on the next request.
                        refreshTranslator();

                        String userId  = null;
                        String accessToken  = null;
                        // The official engine needs the logged-in user's id and token, and the
                        // request is dropped when nobody is logged in. The Baidu engine gets fixed
                        // placeholder strings instead.
                        if(translator instanceof OfficialTranslator){
                            UserInfo currentUser =LocalDatas.USER.getUserInfo();
                            if(currentUser == null){
                                AppLog.warn("User not login.");
                                return;
                            }
                            userId =currentUser.getUserId();
                            accessToken = currentUser.getToken();
                        }else{
                            userId = "BaiduTranslator";
                            accessToken = "BaiduTranslator";
                        }

                        translator.translate(userId, accessToken, packageName, from, to, text, fromMode,
                                LocalDatas.SETTINGS.getTranslator(),
                                new BaseTranslator.TranslateListener() {
                                    @Override
                                    public void onSuccess(String text, String textTrans) {
                                        // A RemoteException here means the client could not be
                                        // reached, for example because its process died. It is
                                        // only logged, and the result is lost.
                                        try {
                                            listener.onSuccess(text, textTrans);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onError(String errMsg, String errRes) {
                                        try {
                                            // Concatenating with "" turns a null message into the
                                            // text "null", so neither the listener nor the check
                                            // below ever receives null.
                                            listener.onFailure(errMsg + "", errRes);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }

                                        // On a word-shortage error, a toast is shown only if the
                                        // previous such error was more than ten seconds ago. The
                                        // timestamp is then refreshed, which also starts the
                                        // window in which translate drops requests. Example:
                                        // errors at 0 s and 4 s give one toast, and requests are
                                        // dropped until 14 s.
                                        if((errMsg + "").contains("翻译字数不足")){
                                            if(System.currentTimeMillis() - lastWordsLackTime > 10 * 1000){
                                                ToastUtils.show(getApplicationContext(),errMsg + "");
                                            }

                                            lastWordsLackTime = System.currentTimeMillis();
                                            translationLimited = true;

                                            wordsLacked = true;
                                        }
                                        // Errors from the Baidu engine are shown as a toast every
                                        // time, without the ten-second throttle.
                                        if("Baidu".equals(translator.getTranslatorName())){
                                            ToastUtils.show(getApplicationContext(),errMsg + "");
                                        }
                                    }
                                });
                    }
                });
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Synchronized with refreshTranslator on this service. Baidu is used only when it is the
     * selected engine and custom API use is enabled. Every other case, including Baidu selected
     * without custom API, builds the official server client.
     */
    private synchronized void initTranslator() {
        if (LocalDatas.SETTINGS.getTranslator().equals(TransEngine.Baidu.name())
                && LocalDatas.SETTINGS.isCustomApiEnabled()) {
            translator = new BaiduTranslator();
            ((BaiduTranslator)translator).setCredentials(LocalDatas.SETTINGS.getBaiduAppId(), LocalDatas.SETTINGS.getBaiduSecretKey());
        } else {
            translator = new OfficialTranslator(ServerConfig.getServerUrl());
        }

        translator.setRecordStore(new BaseTranslator.RecordStore() {
            @Override
            public boolean save(final List<TranslateRecord> records) {
                // Returns true once the write is queued, not once it is committed. An empty or
                // null list returns false and writes nothing.
                if(records == null || records.isEmpty()){
                    return false;
                }
                try {
                    //异步保存尚未存在的翻译记录
                    realm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            try {
                                long startTime = System.currentTimeMillis();

                                for(TranslateRecord record : records){
                                    // A record is inserted only when no stored record matches all
                                    // four of package, source text, target language and engine, so
                                    // records already in storage are skipped.
                                    RealmTranslateRecord target = realm.where(RealmTranslateRecord.class)
                                            .equalTo("packageName",record.getPackageName())
                                            .equalTo("srcText",record.getSrcText())
                                            .equalTo("toLang",record.getToLang())
                                            .equalTo("translator",record.getTranslator())
                                            .findFirst();

                                    if(target == null){
                                        RealmTranslateRecord newRecord = new RealmTranslateRecord(record);
                                        realm.copyToRealm(newRecord);
                                    }
                                }
                                AppLog.info("本次保存"+records.size()+"条记录,耗时: " + (System.currentTimeMillis() - startTime));
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return true;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public List<TranslateRecord> query(String packageName, String srcText, String toLang) {
                try {
                    long startTime = System.currentTimeMillis();

                    // The lookup uses the engine currently selected in settings, so a cached
                    // translation from another engine is not returned. A miss or an error yields
                    // null rather than an empty list.
                    RealmTranslateRecord target = realm.where(RealmTranslateRecord.class)
                            .equalTo("packageName", packageName)
                            .equalTo("srcText", srcText)
                            .equalTo("toLang", toLang)
                            .equalTo("translator",LocalDatas.SETTINGS.getTranslator())
                            .findFirst();
                    if(target != null){
                        return Arrays.asList(target.toTranslateRecord());
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    /**
     * Compares the current engine's name with the selected kind and rebuilds only on a mismatch or
     * when no engine exists. When Baidu stays selected, only its credentials are reloaded from
     * settings. Example: switching settings from Baidu with custom API to the official engine
     * finds the name "Baidu" where "Official" is expected, so it calls initTranslator.
     */
    private synchronized void refreshTranslator() {
        //刷新翻译引擎
        if (LocalDatas.SETTINGS.getTranslator().equals(TransEngine.Baidu.name())
                && LocalDatas.SETTINGS.isCustomApiEnabled()) {
            if (!"Baidu".equals(translator == null ? "" : translator.getTranslatorName())) {
                initTranslator();
            }else if(translator instanceof BaiduTranslator){
                ((BaiduTranslator)translator).setCredentials(
                        LocalDatas.SETTINGS.getBaiduAppId(),
                        LocalDatas.SETTINGS.getBaiduSecretKey());
            }
        }else{
            if (!"Official".equals(translator == null ? "" : translator.getTranslatorName())) {
                initTranslator();
            }
        }
    }
}
