/*
 * Fetches announcements from a notice server and shows them one at a time as dialogs. init stores
 * the application context, opens the preferences and posts app, device and locale details plus the
 * ids already read; the response is parsed into notices and the first is shown. Each dialog lives
 * in an LNoticeActivity whose listener builds it in onCreate, and dismissing it finishes that
 * activity and shows the following notice, so the list is walked in order. Read ids persist in
 * SharedPreferences, capped at 20, and failed requests retry every 5 seconds.
 */
package com.velrinor.lib.notice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.velrinor.lib.notice.model.Notice;
import com.velrinor.lib.notice.net.ClientHolder;
import com.velrinor.lib.notice.widget.LWebView;
import com.velrinor.xposed.apptranslator.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NoticeManager {
    /**
     * Schedules fetch retries on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * OkHttp delivers enqueue callbacks on its own threads, so dialog work is posted here to the
     * main looper.
     */
    private static Handler dialogHandler = new Handler(Looper.getMainLooper());

    private SharedPreferences prefs;
    private String flavor;
    /**
     * Replaced by each successful fetch; showNextNotice walks it by position.
     */
    private List<Notice> notices;
    /**
     * Application context, so launches need NEW_TASK, which LNoticeActivity.start adds.
     */
    Context appContext;

    /**
     * Builds a form POST and sends it asynchronously; an exception while building it is printed
     * and ends this attempt without a retry.
     */
    private void fetchNotices() {
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            // Stays null if reading the Android id throws.
            String deviceId = null;
            try {
                deviceId = Settings.Secure.getString(appContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
            }

            FormBody.Builder bodyForm = new FormBody.Builder();
            bodyForm.add("versionName", packageInfo.versionName);
            bodyForm.add("versionCode", "" + packageInfo.versionCode);
            bodyForm.add("packageName", appContext.getPackageName());
            bodyForm.add("deviceId", deviceId);
            // Ids marked read, sent as a JSON array string.
            bodyForm.add("havereadNotices", JSON.toJSONString(getReadNoticeIds()));
            bodyForm.add("flavor", flavor);
            bodyForm.add("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            bodyForm.add("language", Locale.getDefault().getLanguage());
            FormBody body = bodyForm.build();
            Request request = new Request.Builder().url("http://notice.api.example:8000/Notice/getNotices").post(body).build();
            ClientHolder.getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (mainHandler != null) {
                        // removeMessages(0) drops messages with what 0, which includes earlier
                        // posted runnables, so repeated failures leave one pending retry.
                        mainHandler.removeMessages(0);
                        // retry after 5 seconds
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The retry runs on the main thread but only enqueues a new
                                // asynchronous call.
                                fetchNotices();
                            }
                        }, 5000L);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        // Cancels any retry queued by an earlier failure.
                        mainHandler.removeMessages(0);
                        ResponseBody body = response.body();
                        if (body != null) {
                            try {
                                // A body that fails to parse is printed and not retried.
                                notices = JSON.parseArray(body.string(), Notice.class);
                                showNotices();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    } else {
                        // Closing releases the connection before the response is treated like a
                        // network failure and retried.
                        response.close();
                        onFailure(call, null);
                    }

                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void showNotices() {
        if (notices != null && !notices.isEmpty()) {
            showNextNotice(null);
        }
    }

    /**
     * With null it picks the first notice; otherwise the one after the given notice, found with
     * indexOf. Past the end, get throws, which is swallowed and ends the chain: with three
     * notices, after the third get(3) throws. A notice no longer in the list gives indexOf -1 and
     * restarts at index 0.
     */
    final void showNextNotice(Notice notice) {
        if (notices != null && !notices.isEmpty()) {
            Notice nextNotice = null;
            if (notice == null) {
                nextNotice = notices.get(0);
            } else {
                try {
                    nextNotice = notices.get(notices.indexOf(notice) + 1);
                } catch (Exception e) {
                }
            }
            if (nextNotice == null) {
                return;
            }
            // Final copy so the anonymous classes below can capture it.
            final Notice finalNextNotice = nextNotice;
            dialogHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Each notice launches its own host activity with a fresh listener.
                    LNoticeActivity.start(appContext, new LNoticeActivity.LifecycleListener() {

                        // Finishing the host before chaining means the next notice gets a new
                        // activity rather than reusing this one.
                        final void finishAndShowNext(Activity activity) {
                            activity.finish();
                            showNextNotice(finalNextNotice);
                        }

                        @Override
                        public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent data) {

                        }

                        @Override
                        public void onCreate(@NonNull Activity activity, Bundle savedInstanceState) {
                            View contentView;
                            // For type web the content is a URL loaded into an LWebView; any other
                            // type treats the content as HTML, shown selectable with clickable
                            // links.
                            if ("web".equals(finalNextNotice.getType())) {
                                contentView = LayoutInflater.from(activity).inflate(R.layout.lnotice_dialog_view_web, null);
                                ((LWebView) contentView.findViewById(R.id.lnotice_dialog_view_text_wv)).loadUrl(finalNextNotice.getContent());
                            } else {
                                contentView = LayoutInflater.from(activity).inflate(R.layout.lnotice_dialog_view_text, null);
                                TextView contentTv = contentView.findViewById(R.id.lnotice_dialog_view_text_tv);
                                contentTv.setText(Html.fromHtml(finalNextNotice.getContent()));
                                contentTv.setTextIsSelectable(true);
                                contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                            AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                                    .setTitle(finalNextNotice.getTitle()).setView(contentView)
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            finishAndShowNext(activity);
                                        }
                                    })
                                    .setNegativeButton(finalNextNotice.isNeedAgree() ? "不同意" : "不再显示", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (finalNextNotice.isNeedAgree()) {
                                                System.exit(0);
                                            } else {
                                                markAsRead(finalNextNotice);
                                            }
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton(finalNextNotice.isNeedAgree() ? "同意" : "确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (finalNextNotice.isNeedAgree()) {
                                                markAsRead(finalNextNotice);
                                            }
                                            dialog.dismiss();
                                        }
                                    })
                                    .setCancelable(false);
                            dialog.show();
                        }

                        @Override
                        public void onStart(@NonNull Activity activity) {

                        }

                        @Override
                        public void onResume(@NonNull Activity activity) {

                        }

                        @Override
                        public void onRestart(@NonNull Activity activity) {

                        }

                        @Override
                        public void onStop(@NonNull Activity activity) {

                        }

                        @Override
                        public void onPause(@NonNull Activity activity) {

                        }

                        @Override
                        public void onDestroy(@NonNull Activity activity) {

                        }
                    });

                }
            });
        }
    }

    /**
     * The holder class is loaded on the first getInstance call, which creates the instance lazily;
     * class initialization guarantees one instance even across threads.
     */
    private static final class SingletonHolder {
        private static final NoticeManager INSTANCE = new NoticeManager();
    }

    public static NoticeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private List<String> getReadNoticeIds() {
        // Reads the stored JSON array; prefs must have been set by init first.
        return JSON.parseArray(prefs.getString("KEY_HAVEREAD_NOTICE_IDS", null), String.class);
    }

    /**
     * Must precede any other use: it sets the fields fetchNotices and markAsRead read, then starts
     * the first fetch.
     */
    public void init(Context context, String flavor) {
        this.flavor = flavor;
        this.appContext = context.getApplicationContext();
        prefs = context.getSharedPreferences("notices", Context.MODE_PRIVATE);
        fetchNotices();
    }

    final void markAsRead(Notice notice) {
        // Reloads the stored list each time so it starts from what was last saved.
        List<String> readedIds = JSON.parseArray(prefs.getString("KEY_HAVEREAD_NOTICE_IDS", null), String.class);
        // A null parse result starts an empty list.
        if (readedIds == null) {
            readedIds = new ArrayList<>();
        }
        // keep at most 20 ids
        while (readedIds.size() >= 20) {
            readedIds.remove(0);
        }
        readedIds.add(notice.getId());
        // apply writes in the background while the in-memory preferences show the new value at
        // once.
        prefs.edit().putString("KEY_HAVEREAD_NOTICE_IDS", JSON.toJSONString(readedIds)).apply();
    }

}
