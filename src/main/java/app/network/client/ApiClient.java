package app.network.client;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import u783.u795;
import u783.u798;
import u783.u79d;

import u785.u790;
import u785.u795.u620.u788;

public class ApiClient
{
    private final u790 retrofit;

    public ApiClient(String baseUrl)
    {

        u795 headerInterceptor = new u795() {

            @Override
            public u79d ֏(u795.u58f chain) throws IOException {

                return null;
            }
        };

        u783.u7a3.u58f loggingInterceptor = new u783.u7a3.u58f();
        if (isLoggingEnabled()) {
            loggingInterceptor.֏(u783.u7a3.u58f.u58f_2.BODY);
        }

        u798.u58f okHttpClientBuilder = new u798.u58f();
        okHttpClientBuilder.֏(connectTimeout(), TimeUnit.SECONDS);
        okHttpClientBuilder.֏(loggingInterceptor);
        okHttpClientBuilder.ؠ(readTimeout(), TimeUnit.SECONDS);
        okHttpClientBuilder.ހ(writeTimeout(), TimeUnit.SECONDS);

        u798 client = okHttpClientBuilder.֏();

        u790.u620 builder = new u790.u620();
        builder.֏(client);
        builder.֏(baseUrl);
        builder.֏(u788.create());
        builder.֏(u785.u795.u58f.u58f.create());

        retrofit = builder.֏();
    }

    public <T> T create(Class<T> service) {
        return retrofit.֏(service);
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
