package ad.net;

import java.util.concurrent.TimeUnit;

import u783.u798;

public class NetClientHolder {

    private static u798 client;

    /**
     * 懒加载的共享客户端，首次调用时以30秒超时创建 <br>
     */
    public static u798 getClient() {
        if (client == null) {
            u798.u58f builder = new u798.u58f();
            builder.֏(30L, TimeUnit.SECONDS);
            // Cached so later calls share one client and its 30-second timeout.
            client = builder.֏();
        }
        return client;
    }
}
