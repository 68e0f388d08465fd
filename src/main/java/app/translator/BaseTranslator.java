/*
 * Runs a layered translation lookup for one named backend: translate() first returns trivially
 * untranslatable text unchanged, then tries an in-memory LRU cache keyed by text and target, then
 * an optional RecordStore, and finally an online path. The online path detects the text's language
 * over HTTP and calls the subclass's doTranslate only when that language differs from the target.
 * Requests for a key already in flight share its answer through pendingCallbacks instead of
 * starting another call. Genuine translations are cached and collected in pendingRecords, which a
 * main-thread Handler flushes to the RecordStore after a five-second quiet period.
 */
package app.translator;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrinor.lib.translator.entity.TranslateRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.net.util.LanguageCodes;
import app.net.util.RegexUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseTranslator
{
    /**
     * Maps a cache key to the listeners of duplicate requests that arrived while the first one for
     * that key was in flight; the first caller's listener is held by its own callbacks, not in
     * this list. The key is added before language detection starts and removed when detection or
     * translation reports back.
     */
    Map<String, List<TranslateListener>> pendingCallbacks = Collections.synchronizedMap(new HashMap<String, List<TranslateListener>>());
    /**
     * Successful translations waiting for the delayed save to the RecordStore; entries leave only
     * after save returns true.
     */
    List<TranslateRecord> pendingRecords = Collections.synchronizedList(new ArrayList<TranslateRecord>());

    private final OkHttpClient httpClient;
    private final LruCache<String, String> cache;
    private final Handler handler;
    private final String translatorName;
    /**
     * Optional; when null, history lookup and the delayed save are skipped.
     */
    private RecordStore recordStore;

    public BaseTranslator(@NonNull String name) {
        translatorName = name;
        handler = new Handler(Looper.getMainLooper());

        // The cache budget is one eighth of the maximum heap, counted in bytes: with a 256 MB heap
        // it holds about 32 MB of keys and values.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int cacheSize = maxMemory / 8;
        cache = new LruCache<String, String>(cacheSize) {
            @Override
            protected int sizeOf(String key, String value) {
                // Entries are weighed by the byte length of key plus value in the default charset,
                // matching the byte-based budget.
                return key.getBytes().length + value.getBytes().length;
            }
        };

        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        // 30-second timeouts apply to detection and to the subclasses' requests, which use this
        // client through getHttpClient.
        httpBuilder.connectTimeout(30, TimeUnit.SECONDS);
        httpBuilder.readTimeout(30, TimeUnit.SECONDS);
        httpBuilder.writeTimeout(30, TimeUnit.SECONDS);
        httpClient = httpBuilder.build();
    }

    /**
     * 执行翻译
     */
    protected abstract void doTranslate(String userId, String token, String packageName, String from,
                                        String to, String text, String translator, @NonNull TranslateCallback callback);


    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public String getTranslatorName() {
        return translatorName;
    }

    public void setRecordStore(RecordStore recordStore) {
        this.recordStore = recordStore;
    }

    // fromMode: 0 先查历史记录再在线翻译, 1 只查历史记录, 2 只在线翻译
    public void translate(final String userId, final String token, final String packageName,
                          final String from, final String to, final String text,
                          int fromMode, final String translator, @NonNull final TranslateListener listener) {

        // Empty text or token ends the call without notifying the listener.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(token)) {
            // 文本或 token 为空
            return;
        } else if (shouldSkip(text)) {
            // Skipped text is reported as its own translation; the listener takes the result
            // first, then the source text.
            listener.onSuccess(text, text);
            return;
        }

        // 构建缓存key
        final String key = text + "#" + to;
        // 查询缓存
        String value = cache.get(key);
        // Keys pair text and target, e.g. "Hello" to "zh" gives "Hello#zh", so source language and
        // package name do not distinguish entries.
        if (null != value) {

            Log.d("Translator", "From cache: " + text + " -> " + value);
            listener.onSuccess(value, text);
            return;
        }

        // 从历史记录中查询
        if (fromMode == 0 || fromMode == 1) {

            // History lookup runs for fromMode 0 and 1 and needs a RecordStore; only the first
            // returned record is used and its translation is cached. With fromMode 1 and no hit,
            // the method returns without calling the listener.
            if (null != recordStore) {
                long startTimes = System.currentTimeMillis();
                List<TranslateRecord> items = recordStore.query(packageName, text, to);
                if (null != items && !items.isEmpty()) {
                    TranslateRecord item = items.get(0);
                    if (null != item) {
                        value = item.getTransText();
                        long endTimes = System.currentTimeMillis();
                        long diffTimes = endTimes - startTimes;
                        Log.d("Translator", "From storer("+diffTimes+") : " + text + " -> " + value);
                        // 存入缓存
                        cache.put(key, value);
                        listener.onSuccess(value, text);
                        return;
                    }
                }
            }
        }

        // 在线翻译
        if (fromMode == 0 || fromMode == 2) {

            try {
                // A request for the same key is already pending, so this listener joins its queue
                // and is answered when that request finishes.
                if (pendingCallbacks.containsKey(key)) {
                    // 检测到已有相同内容的请求, 等它返回并回调到此处
                    Log.d("Translator", "忽略重复的在线翻译请求: " + key);

                    pendingCallbacks.get(key).add(listener);

                } else {
                    // 否则开始翻译
                    pendingCallbacks.put(key, new ArrayList<TranslateListener>());

                    // The key is registered before detection starts, so duplicates arriving during
                    // detection also queue. Detection sees at most the first 50 characters, e.g. a
                    // 120-character text is detected from its first 50.
                    String targetText = text;
                    if (targetText.length() > 50) {
                        targetText = targetText.substring(0, 50);
                    }
                    // Detection is asynchronous and its callbacks run on an OkHttp worker thread,
                    // so the listeners and doTranslate below are called from that thread, not the
                    // main one.
                    detectLanguage(targetText, new DetectCallback() {

                        @Override
                        public void onDetected(String detectText, String type) {
                            String typeCode = LanguageCodes.toBaiduCode(type);
                            // Both the detected type and the target are mapped through toBaiduCode
                            // before comparing; a match means the text is already in the target
                            // language, so it is cached as its own translation and no remote call
                            // is made.
                            if (LanguageCodes.toBaiduCode(to).equals(typeCode)) {

                                TranslateRecord detectRecord = new TranslateRecord();
                                detectRecord.setCreateTime(System.currentTimeMillis());
                                detectRecord.setPackageName(packageName);
                                detectRecord.setFromLang(from);
                                detectRecord.setToLang(to);
                                detectRecord.setSrcText(text);
                                detectRecord.setTransText(text);

                                // 存入缓存
                                cache.put(key, text);

                                Log.d("Translator", "检测到语言类型与目标语言一致, 忽略本次翻译, " + "type: " + typeCode + ", text: " + text);
                                // The first caller is answered, then each queued listener, and the
                                // key is removed so later requests start fresh.
                                listener.onSuccess(text, text);

                                if (pendingCallbacks.containsKey(key)) {
                                    List<TranslateListener> list = pendingCallbacks.get(key);
                                    for (int i = 0; i < list.size(); i++) {
                                        TranslateListener listener = list.get(i);
                                        if (null != listener) {
                                            listener.onSuccess(text, text);
                                        }
                                    }
                                    pendingCallbacks.remove(key);
                                }

                            } else {

                                // The key is passed on so the remote callbacks can find and clear
                                // the queued listeners.
                                translateRemote(userId, token, packageName, from, to, text,
                                        translator, listener, key);
                            }
                        }

                        @Override
                        public void onDetectFailed(String detectText, String message) {
                            Log.e("Translator", "检测语言类型失败: " + message + "\n文本内容: " + detectText);

                            // A detection failure is reported as an error to the caller and to all
                            // queued listeners.
                            listener.onError("" + message, text);

                            if (pendingCallbacks.containsKey(key)) {
                                List<TranslateListener> list = pendingCallbacks.get(key);
                                for (int i = 0; i < list.size(); i++) {
                                    TranslateListener listener = list.get(i);
                                    if (null != listener) {
                                        listener.onError("" + message, text);
                                    }
                                }
                                pendingCallbacks.remove(key);
                            }
                        }
                    });
                }
            }
            catch (Throwable e) {

                // Anything thrown synchronously while queuing or starting detection is only
                // printed; no listener is notified here.
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the subclass's doTranslate and fans its single outcome out to the original listener and
     * every queued one for the key; it also caches results and schedules saving of genuine
     * translations.
     */
    private void translateRemote(
            final String userId, final String token,
            final String packageName, final String from,
            final String to, final String text,
            final String translator, @NonNull final TranslateListener listener,
            final String key)
    {
        // The pipeline depends on doTranslate answering through exactly one callback method: if
        // neither fires, the key stays in pendingCallbacks and later requests for the same text
        // and target just queue.
        doTranslate(userId, token, packageName, from, to, text, translator, new TranslateCallback() {

            @Override
            public void onFailure(String message) {

                Log.e("Translator", "Translator: " + getTranslatorName() + ", errmsg: " + message);

                // Failures are not cached, so a later request for the key tries again.
                listener.onError("" + message, text);

                if (pendingCallbacks.containsKey(key)) {
                    List<TranslateListener> list = pendingCallbacks.get(key);
                    for (int i = 0; i < list.size(); i++) {
                        TranslateListener listener = list.get(i);
                        if (null != listener) {
                            listener.onError("" + message, text);
                        }
                    }
                    pendingCallbacks.remove(key);
                }
            }

            @Override
            public void onSuccess(String from, String result) {
                List<TranslateListener> list = null;
                try {

                    // The queue is taken and the key removed before any other step, so a listener
                    // arriving afterwards starts a new request instead of waiting on this finished
                    // one.
                    if (pendingCallbacks.containsKey(key)) {
                        list = pendingCallbacks.get(key);
                        pendingCallbacks.remove(key);
                    }

                    // 保存历史记录
                    TranslateRecord currRecord = new TranslateRecord();
                    currRecord.setCreateTime(System.currentTimeMillis());
                    currRecord.setPackageName(packageName);
                    currRecord.setFromLang(from);
                    currRecord.setToLang(to);
                    currRecord.setSrcText(text);
                    currRecord.setTranslator(translator);
                    // Here from is the source the subclass reported, shadowing the request's from;
                    // when it equals the target, the original text stands as the result and is
                    // cached but not saved to history.
                    if (to.equals(from)) {

                        // 如果目标语言与源语言一致, 直接取源语言
                        currRecord.setTransText(text);
                        // 存入缓存
                        cache.put(key, text);
                        result = text;

                    } else if (null != result && result.equalsIgnoreCase(text)) {

                        // 如果结果与源语言一致, 直接取源语言
                        currRecord.setTransText(text);
                        // 存入缓存
                        cache.put(key, text);
                        // A result equal to the source ignoring case is replaced by the source
                        // text itself, e.g. "hello" for "Hello" yields "Hello", and is likewise
                        // not saved.
                        result = text;

                    } else {

                        // Only a result that differs from the source is cached under the key and
                        // queued for saving.
                        currRecord.setTransText(result);
                        // 存入缓存
                        cache.put(key, result);

                        // 记录此次翻译记录
                        pendingRecords.add(currRecord);
                        // 延时5000ms去添加到列表
                        if (null != recordStore) {
                            // Removing messages with what 0 also drops earlier save runnables
                            // posted to this handler, so the save runs once, five seconds after
                            // the latest qualifying result.
                            handler.removeMessages(0);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // Runs on the main thread; it copies the queue first so
                                    // records added during save are kept, and removes only the
                                    // copied ones when save succeeds, leaving all of them for the
                                    // next run if it fails.
                                    if (null != recordStore && null != pendingRecords && !pendingRecords.isEmpty()) {

                                        List<TranslateRecord> items = new ArrayList<>();
                                        items.addAll(pendingRecords);
                                        boolean isOk = recordStore.save(items);
                                        if (isOk) {
                                            pendingRecords.removeAll(items);
                                        }
                                    }
                                }
                            }, 5000L);
                        }
                    }

                    // 回调给结果给监听器
                    listener.onSuccess(result, text);

                    // Queued duplicates get the same result as the first caller.
                    if (null != list) {
                        for (int i = 0; i < list.size(); i++) {
                            TranslateListener listener = list.get(i);
                            if (null != listener) {
                                listener.onSuccess(result, text);
                            }
                        }
                    }

                } catch (Exception e) {
                    // An exception here is reported as an error to the first caller and to any
                    // queue taken above; the key is already removed.
                    e.printStackTrace();

                    listener.onError("" + e.getMessage(), text);

                    if (null != list) {
                        for (int i = 0; i < list.size(); i++) {
                            TranslateListener listener = list.get(i);
                            if (null != listener) {
                                listener.onError("" + e.getMessage(), text);
                            }
                        }
                    }
                }
            }
        });
    }

    private boolean shouldSkip(String text) {

        // Text that starts with "http" after trimming is treated as a link and skipped.
        if (text.trim().startsWith("http")) {
            return true;
        }

        // Spaces, hyphens, underscores, plus signs, commas, periods, colons and semicolons are
        // stripped first, e.g. "1,234.5" becomes "12345" before the integer check, and text made
        // only of these characters becomes empty and is skipped.
        String newText = text.replaceAll(" ", "")
                .replaceAll("-", "").replaceAll("_", "")
                .replaceAll("\\+", "").replaceAll(",", "")
                .replaceAll("\\.", "").replaceAll(":", "")
                .replaceAll(";", "").trim();
        if (TextUtils.isEmpty(newText)) {

            return true;

        } else if (RegexUtils.isInteger(newText)) {

            return true;
        }
        else {
            // After also dropping <, > and =, text that the regex sees as nothing but punctuation
            // is skipped.
            String regex = "\\p{P}*"; // 匹配特殊字符
            newText = newText.replaceAll(">", "")
                    .replaceAll("<", "")
                    .replaceAll("=", "");
            if (RegexUtils.isMatch(regex, newText)) {

                return true;
            }
        }

        return false;
    }

    /**
     * Posts the text, minus hyphens and underscores, to a language detection endpoint and answers
     * through the callback on an OkHttp worker thread.
     */
    public void detectLanguage(@NonNull final String text, @NonNull final BaseTranslator.DetectCallback callback) {

        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("query", text.replaceAll("-", "").replaceAll("_", ""));
        FormBody formBody = formBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url("https://fanyi.baidu.com/langdetect");
        requestBuilder.post(formBody);
        Request request = requestBuilder.build();
        httpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                callback.onDetectFailed(text, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {

                    // The body is parsed with org.json; unparsable JSON leaves lan null, so the
                    // callback gets onDetectFailed with msg, which may itself be null.
                    String body = response.body().string();
                    String lan = null;
                    String msg = null;
                    try {
                        JSONObject object = new JSONObject(body);
                        if (object.has("lan")) {
                            lan = object.getString("lan");
                        }
                        if (object.has("msg")) {
                            msg = object.getString("msg");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null != lan) {
                        callback.onDetected(text, lan);
                    } else {
                        callback.onDetectFailed(text, msg);
                    }

                } else {
                    Log.e("Translator", "检测语言类型错误: " + response.message());
                    // An unsuccessful HTTP status is not treated as a failure: the response is
                    // closed and the type "none" is reported as detected, so translate goes on to
                    // the remote step unless LanguageCodes maps "none" to the target's code.
                    response.close();
                    callback.onDetected(text, "none");
                }
            }
        });
    }

    /**
     * Subclass result channel: onSuccess gets the source language the subclass reports and the
     * translated text.
     */
    public interface TranslateCallback {
        void onSuccess(String from, String result);
        void onFailure(String message);
    }

    /**
     * Caller-facing listener; both methods take the text sent for translation as the second
     * argument.
     */
    public interface TranslateListener {
        void onSuccess(String result, String text);
        void onError(String message, String text);
    }

    public interface DetectCallback {
        void onDetected(String text, String type);
        void onDetectFailed(String text, String message);
    }

    /**
     * Persistence for past translations: save returns true only when the batch is stored, and
     * query may return null; translate uses only the first record it returns.
     */
    public interface RecordStore {
        boolean save(List<TranslateRecord> record);
        @Nullable
        List<TranslateRecord> query(final String packageName, final String text, final String to);
    }
}
