/*
 * Downloads a URL into a file asynchronously with OkHttp and reports through a DownloadListener.
 * download enqueues one call, and its callback either reports an error or streams the body into a
 * temporary file, reporting progress per chunk, then renames it onto the target. A download that
 * completes ends in onSuccess with the path; network, HTTP and I/O failures end in onError with a
 * message.
 */
package com.velrinor.lib.factory.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadUtils {

    /**
     * One client shared by all DownloadUtils instances, created on the first download and reused
     * after that.
     */
    private static OkHttpClient client;

    /**
     * Downloads url into the file at path on OkHttp's thread; the listener is called there too.
     * The file is written under path + ".tmp" and renamed when complete.
     */
    public void download(String url, final String path, final DownloadListener listener) {
        if (client == null) {
            client = new OkHttpClient();
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body is reported with the status code and
                    // message, and no file is touched.
                    if (!response.isSuccessful() || body == null) {
                        listener.onError("code=" + response.code() + ", message=" + response.message());
                        return;
                    }
                    File file = new File(path);
                    File tmp = new File(path + ".tmp");
                    // If the folders can't be made, opening the output stream fails and its
                    // IOException goes to onError.
                    file.getParentFile().mkdirs();
                    // contentLength is -1 when the server sends no length, and then no progress is
                    // reported.
                    long total = body.contentLength();
                    long current = 0;
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            if (total > 0) {
                                // The percent is computed in long before the cast: 4096 of 16384
                                // bytes gives 409600 / 16384 = 25.
                                listener.onProgress((int) (current * 100 / total), total, current);
                            }
                        }
                    }
                    // renameTo returns false instead of throwing, so the IOException here sends
                    // the failure down the same onError path.
                    if (!tmp.renameTo(file)) {
                        throw new IOException("can't write " + path);
                    }
                    listener.onSuccess(path);
                } catch (IOException e) {
                    listener.onError(e.getMessage());
                }
            }
        });
    }

    public interface DownloadListener {
        void onSuccess(String path);

        void onProgress(int progress, long total, long current);

        void onError(String msg);
    }
}
