/*
 * Keeps one static OkHttpClient so callers share a single client; every call after the first
 * returns that same instance.
 */
package ad.net;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NetClientHolder {

    private static OkHttpClient client;

    /**
     * 懒加载的共享客户端，首次调用时以30秒超时创建 <br>
     */
    public static OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30L, TimeUnit.SECONDS);
            client = builder.build();
        }
        return client;
    }
}
