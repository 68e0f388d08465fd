/*
 * Translates text through a remote translator service that it binds by intent, and caches the
 * results in memory in both directions. translate answers from the forward cache when it can;
 * otherwise it calls the service, or queues the request to replay once connected if the service is
 * not yet bound. Each successful result fills both caches, and findSourceText reads the reverse
 * cache to turn a translated text back into its source. Callbacks report success or failure
 * together with the original text.
 */
package com.velrinor.xposed.apptranslator.hooks;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.util.LruCache;

import androidx.annotation.NonNull;

import com.velrinor.apptranslator.OnTranslateListener;
import com.velrinor.apptranslator.Translator;
import com.velrinor.lib.factory.utils.RemoteInvoker;

public class TranslateClient {

    /**
     * Receives the outcome of translate: on a cache hit or a local exception it is called on the
     * thread that called translate, and otherwise from the service listener.
     */
    public interface TranslateCallback {
        void onTranslateSuccess(String transText,String originalText);
        void onTranslateError(String error,String originalText);
    }

    /**
     * Keyed by text#targetLanguage, for example Hello#fr; the source language and package play no
     * part in the key, so every caller of this client shares one entry per text and target.
     */
    private final LruCache<String, CachedTranslation> translationCache;
    /**
     * Maps targetLanguage#translatedText back to its source text, for example fr#Bonjour to Hello.
     */
    private final LruCache<String, String> reverseCache;
    private final RemoteInvoker<Translator> serviceHelper;

    public TranslateClient(Context ctx) {

        // Each cache may hold up to one eighth of the heap limit, counted in bytes; a 256 MB limit
        // gives 32 MB per cache.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        final int cacheSize = maxMemory / 8;

        translationCache = new LruCache<String, CachedTranslation>(cacheSize) {
            @Override
            protected int sizeOf(String key, CachedTranslation cachedTranslation) {
                // The cache size will be measured in bytes rather than number of items. 缓存大小正确计算方法
                return key.getBytes().length + cachedTranslation.toString().getBytes().length;
            }
        };

        reverseCache = new LruCache<String, String>(cacheSize) {
            @Override
            protected int sizeOf(String key, String value) {
                // The cache size will be measured in bytes rather than number of items. 缓存大小正确计算方法
                return key.getBytes().length + value.getBytes().length;
            }
        };

        // Turns the bound service's binder into the Translator interface through its AIDL stub.
        serviceHelper = new RemoteInvoker<Translator>(ctx) {
            @Override
            protected Translator toInterface(ComponentName componentName, IBinder iBinder) {
                return Translator.Stub.asInterface(iBinder);
            }
        };

        //auto bind
        bindTranslatorService();
    }

    private void bindTranslatorService() {

        // The intent names both an action and the module's package, so only the module's service
        // is bound.
        if (this.serviceHelper != null) {
            Intent intent = new Intent();
            intent.setAction("com.velrinor.xposed.apptranslator.service.TranslatorService.BIND");
            intent.setPackage("com.velrinor.xposed.apptranslator");
            this.serviceHelper.connect(intent);
        }
    }

    public void translate(final String packageName,final String fromLang, final String toLang, final String text, final int fromMode , @NonNull TranslateCallback callback) {

        if(callback==null)
            return;

        final String cacheKey = text + "#" + toLang;
        CachedTranslation cacheEntry = translationCache.get(cacheKey);
        if(cacheEntry!=null){
            Log.i("HookTranslator","From cache: "+text+" -> "+cacheEntry.getTransText());
            callback.onTranslateSuccess(cacheEntry.getTransText(),text);
            return;
        }

        // When the service is unbound, the same call is queued to run again once connected, and
        // then a bind is requested; the replayed call checks the cache again first.
        if (!this.serviceHelper.isConnected()) {
            this.serviceHelper.runWhenConnected(new Runnable() {
                public void run() {
                    translate(packageName,fromLang, toLang, text, fromMode , callback);
                }
            });
            bindTranslatorService();
        } else {
            try {
                Translator translator = this.serviceHelper.getService();

                // The result comes back through this listener rather than as a return value.
                translator.translate(packageName,fromLang, toLang, text, fromMode , new OnTranslateListener.Stub() {
                    @Override
                    public void onFailure(String error,String originalText) throws RemoteException {
                        if(callback!=null)
                            callback.onTranslateError(error,originalText);
                    }

                    @Override
                    public void onSuccess(String transText,String originalText) throws RemoteException {

                        // On success, both directions are cached: text to translation for repeated
                        // lookups, and translation to text so that findSourceText can undo the
                        // replacement. A result equal to its text keeps the source recorded before.
                        CachedTranslation cachedTranslation = new CachedTranslation();
                        cachedTranslation.setCreateTime(System.currentTimeMillis());
                        cachedTranslation.setPackageName(packageName);
                        cachedTranslation.setFromLang(fromLang);
                        cachedTranslation.setToLang(toLang);
                        cachedTranslation.setSrcText(text);
                        cachedTranslation.setTransText(transText);

                        // Stored under the key built before the request, so a later translate of
                        // the same text and target is answered from the cache.
                        translationCache.put(cacheKey,cachedTranslation);

                        //反向缓存
                        if(!transText.equals(text))
                            reverseCache.put(toLang+"#"+transText,text);

                        if(callback!=null)
                            callback.onTranslateSuccess(transText,originalText);


                    }
                });
            } catch (Exception error) {
                // Remote failures are logged and reported to the error callback.
                error.printStackTrace();
                callback.onTranslateError(error + "", text);
            }
        }
    }

    /**
     * Returns null when no translation into toLang produced this text, or when its entry has been
     * evicted.
     */
    public String findSourceText(String toLang,String translated){
        return reverseCache.get(toLang+"#"+translated);
    }
}
