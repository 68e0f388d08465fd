/*
 * Builds one Retrofit instance per ApiClient over an OkHttp client with fixed timeouts and
 * switchable body logging. Callers then obtain service proxies through create(), all bound to the
 * base URL given to the constructor.
 */
package app.network.client;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient
{
    private final Retrofit retrofit;

    public ApiClient(String baseUrl)
    {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Body logging stays off while isLoggingEnabled returns false; the interceptor is still
        // added but logs nothing at its default level.
        if (isLoggingEnabled()) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        }

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // Connect, read and write timeouts all come from the helpers below, each 10 seconds.
        okHttpClientBuilder.connectTimeout(connectTimeout(), TimeUnit.SECONDS);
        okHttpClientBuilder.addInterceptor(loggingInterceptor);
        okHttpClientBuilder.readTimeout(readTimeout(), TimeUnit.SECONDS);
        okHttpClientBuilder.writeTimeout(writeTimeout(), TimeUnit.SECONDS);

        OkHttpClient client = okHttpClientBuilder.build();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(client);
        // Callbacks run on the main thread, as retrofit does by itself only when it finds Dalvik.
        final Handler mainThread = new Handler(Looper.getMainLooper());
        builder.callbackExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                mainThread.post(command);
            }
        });
        builder.baseUrl(baseUrl);
        // Scalars is registered before Gson so String and primitive response types are read as raw
        // text; Gson handles the rest as JSON.
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create());

        retrofit = builder.build();
    }

    /**
     * Each call returns a proxy for the service interface, all sharing this client, executor and
     * base URL.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    private long connectTimeout() {
        return 10;
    }

    private long readTimeout() {
        return 10;
    }

    private long writeTimeout() {
        return 10;
    }

    private boolean isLoggingEnabled() {
        return false;
    }
}
