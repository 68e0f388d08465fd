/*
 * Robolectric tests of the translation and data-provider services, reached through bound binders
 * as a client process would reach them. Each test sets up the stub server through TestServer,
 * either with an engine key or a signed-in user, and then binds a fresh TranslatorService. It
 * sends a request over the Translator interface and polls the main looper until the listener
 * stores an answer or the wait runs out. An answer of null therefore means that nothing came back
 * in time. Mode 0 translates online, and mode 1 answers only from stored records, as the lookup
 * test asserts. The last test reads a saved language setting back through DataProviderService.
 */
package com.velrinor.apptranslator.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.core.data.settings.AppLanguageManager;
import app.core.data.settings.engine.TransEngine;
import app.core.main.data.LocalDatas;
import app.net.info.AppInfo;
import app.user.api.UserApi;
import app.user.model.FreeTranswordQuery;

import com.velrinor.apptranslator.DataProvider;
import com.velrinor.apptranslator.OnTranslateListener;
import com.velrinor.apptranslator.Translator;
import com.velrinor.common.data.entity.AppLanguageSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ReplacementServer;
import testsupport.TestServer;

@RunWith(RobolectricTestRunner.class)
public class TranslatorServiceTest {

    /**
     * Package name sent as the requesting app in every translate call; the DataProvider test also
     * saves its setting under it.
     */
    private static final String TARGET = "com.example.target";

    private Application app;
    private ReplacementServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Fetched before any service is bound, so each test's requests go to the stub server.
        server = TestServer.get();
    }

    /** Binds a service of this app the way another process would, by its intent. */
    private IBinder bind(Intent intent, Class<? extends Service> serviceClass) {
        // The service is created directly with the intent, and its binder is registered with the
        // shadow application, so bindService with an equal intent hands back that binder.
        Service service = Robolectric.buildService(serviceClass, intent).create().get();
        ComponentName component = new ComponentName(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent));
        AtomicReference<IBinder> bound = new AtomicReference<>();
        // onServiceConnected is posted to the main looper, so the looper must be idled before
        // reading the reference; otherwise bind returns null.
        app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound.set(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        ShadowLooper.idleMainLooper();
        return bound.get();
    }

    private Translator bindTranslator() {
        // Bound by action plus package rather than by class name, which is the form an outside
        // caller can use.
        Intent intent = new Intent("com.velrinor.xposed.apptranslator.service.TranslatorService.BIND")
                .setPackage(app.getPackageName());
        return Translator.Stub.asInterface(bind(intent, TranslatorService.class));
    }

    /** Sends one request and waits for its answer: the result, "failure: " + message, or null. */
    private String translate(Translator translator, String text, int mode, long waitMillis) throws Exception {
        return translate(translator, text, "zh", mode, waitMillis);
    }

    /**
     * Polls every 20 ms and idles the main looper each time, so posted listener calls can run. It
     * stops once an answer is set or waitMillis has passed; a 500 ms wait gives about 25 polls
     * before null comes back.
     */
    private String translate(Translator translator, String text, String to, int mode, long waitMillis) throws Exception {
        AtomicReference<String> answer = send(translator, text, to, mode);
        long end = System.currentTimeMillis() + waitMillis;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return answer.get();
    }

    /** Sends one request; its answer lands in the returned reference, as {@link #translate} reads it. */
    private static AtomicReference<String> send(Translator translator, String text, String to, int mode) throws Exception {
        AtomicReference<String> answer = new AtomicReference<>();
        // The source language is always "auto". A failure is stored with a "failure: " prefix so
        // callers can tell it from a result. A success stores the listener's first argument, and
        // the tests compare that with the translated text.
        translator.translate(TARGET, "auto", to, text, mode, new OnTranslateListener.Stub() {
            @Override
            public void onFailure(String errMsg, String errRes) {
                answer.set("failure: " + errMsg);
            }

            @Override
            public void onSuccess(String text, String textTrans) {
                answer.set(text);
            }
        });
        return answer;
    }

    @Test
    public void baiduWithTheRightKeysTranslates() throws Exception {
        // The stub server accepts this key, so the request is signed correctly; the next test
        // changes only the key and expects the failure prefix.
        TestServer.useBaidu("stubsecretkey");
        assertEquals("你好 世界", translate(bindTranslator(), "Hello world", 0, 10000));
    }

    @Test
    public void baiduWithAWrongKeyFails() throws Exception {
        TestServer.useBaidu("wrongkey");
        assertTrue(translate(bindTranslator(), "Hello world", 0, 10000).startsWith("failure: "));
    }

    @Test
    public void lookupOnlyModeFindsTheRecordAnOnlineTranslationStored() throws Exception {
        TestServer.useBaidu("stubsecretkey");
        Translator first = bindTranslator();
        // The short 500 ms wait is enough here: with nothing stored, a lookup-only request gets no
        // answer.
        assertNull("nothing stored yet", translate(first, "Good morning", 1, 500));
        assertEquals("早上好", translate(first, "Good morning", 0, 10000));
        // Records are saved in a batch 5 s after the translation, in a background transaction.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // Real time for the background save to finish after the 6 s of looper time have covered
        // its 5 s delay.
        Thread.sleep(500);
        // A new service has an empty memory cache, so the answer comes from the stored record.
        assertEquals("早上好", translate(bindTranslator(), "Good morning", 1, 2000));
    }

    @Test
    public void officialEngineAsksNothingWithoutASignedInUser() throws Exception {
        LocalDatas.SETTINGS.setTranslator(TransEngine.Google.name());
        // With no user signed in, no answer arrives within 1.5 s, so the helper returns null.
        assertNull(translate(bindTranslator(), "Hello world", 0, 1500));
    }

    @Test
    public void officialEngineFailsWithTheServersMessageWhenTheQuotaRunsOut() throws Exception {
        LocalDatas.SETTINGS.setTranslator(TransEngine.Google.name());
        TestServer.signIn("quota@example.com");
        StringBuilder text = new StringBuilder();
        // Appends the 6-character "hello " until the length reaches 6000, which gives exactly 1000
        // copies; this is more than the signed-in user's words allow.
        while (text.length() < 6000) {
            text.append("hello ");
        }
        String answer = translate(bindTranslator(), text.toString(), 0, 10000);
        assertTrue(answer, answer.startsWith("failure: ") && answer.contains("翻译字数不足"));
    }

    @Test
    public void officialEngineSpendsNoWordsOnTextAlreadyInTheTargetLanguage() throws Exception {
        LocalDatas.SETTINGS.setTranslator(TransEngine.Google.name());
        TestServer.signIn("same@example.com");
        // The official engine's settings hold Google's codes; the detected language is Baidu's.
        translate(bindTranslator(), "谢谢 大家", "zh-CN", 0, 1500);
        FreeTranswordQuery query = new FreeTranswordQuery();
        query.setTranslator(TransEngine.Google.name());
        // Fills the query with the app's info before it is sent to the user API.
        AppInfo.getInstance().populate(query);
        // Still 5000 after the request, so the same-language text used none of the month's free
        // words.
        assertEquals(5000, AppInfo.getInstance().create(UserApi.class).getFreeTranswords(query).execute()
                .body().getBody().getFreeMonthlyWords());
    }

    @Test
    public void textAlreadyInTheTargetLanguageComesBackToItsRequestAndTheSameRequestWaiting() throws Exception {
        TestServer.useBaidu("stubsecretkey");
        Translator translator = bindTranslator();
        // Sent without waiting. The second request for the same text follows at once, and both
        // must come back with the original text unchanged.
        AtomicReference<String> first = send(translator, "谢谢 大家", "zh", 0);
        // Sent before the first is answered, so it waits on the first's detection.
        assertEquals("谢谢 大家", translate(translator, "谢谢 大家", 0, 10000));
        assertEquals("谢谢 大家", first.get());
    }

    @Test
    public void textTheEngineGivesBackUnchangedComesBack() throws Exception {
        TestServer.useBaidu("stubsecretkey");
        // Its first 50 characters are detected as Chinese; the engine reads the whole as English,
        // the target, and gives it back as it is.
        String text = "应用翻译设置说明应用翻译设置说明应用翻译设置说明应用翻译设置说明 "
                + "Choose the language each app is translated into and whether the translation starts by itself";
        // The target is "en", and the whole string must come back character for character.
        assertEquals(text, translate(bindTranslator(), text, "en", 0, 10000));
    }

    @Test
    public void dataProviderServesTheSavedSetting() throws Exception {
        AppLanguageManager.getInstance().save(new AppLanguageSetting(TARGET, "en", "zh"));
        // Bound by explicit class name. The binder is registered the same way as the translator's.
        IBinder binder = bind(new Intent().setClassName(app, DataProviderService.class.getName()), DataProviderService.class);
        // DataProvider has no proxy class: in this process the binder is the service's stub.
        DataProvider provider = (DataProvider) binder.queryLocalInterface("com.velrinor.apptranslator.IDataProviderAidlInterface");
        assertTrue(provider.isReady());
        assertEquals("zh", provider.getLanguageSetting(TARGET).getToLanguage());
        // A package with no saved setting gives null rather than a default setting.
        assertNull(provider.getLanguageSetting("com.example.other"));
    }
}
