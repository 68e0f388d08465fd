package testsupport;

import android.content.Context;

import app.core.data.settings.engine.TransEngine;
import app.core.main.data.LocalDatas;
import app.net.info.AppInfo;
import app.user.api.UserApi;
import app.user.model.EmailVercodeRequest;
import app.user.model.LoginCredentials;

import com.velrinor.common.data.entity.UserInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/**
 * The replacement server for tests: started once per test class loader on a loopback net of its
 * own (so test runs side by side don't clash), with the code's host names pointed at it through
 * the hosts file the test JVM reads (-Djdk.net.hosts.file). Each get() points them at it again and
 * clears its state.
 */
public class TestServer {

    private static ReplacementServer server;

    private static String hosts;

    public static synchronized ReplacementServer get() {
        if (server == null) {
            Random random = new Random();
            String net = "127." + (1 + random.nextInt(250)) + "." + (1 + random.nextInt(250));
            hosts = "127.0.0.1 localhost\n"
                    + net + ".1 api.translator-server.example notice.api.example adserver.example\n"
                    + net + ".2 api.fanyi.baidu.com\n"
                    + net + ".3 fanyi.baidu.com\n";
            System.setProperty("stubserver.apiAddress", net + ".1:8000");
            System.setProperty("stubserver.baiduApiAddress", net + ".2:80");
            System.setProperty("stubserver.baiduWebAddress", net + ".3:443");
            server = ReplacementServer.start();
            final ReplacementServer started = server;
            Runtime.getRuntime().addShutdownHook(new Thread(started::stop));
        }
        // Test classes of another Robolectric sandbox have a server of their own: point the names
        // at this one again (the JVM caches no lookups: -Dsun.net.inetaddr.ttl=0).
        try {
            Files.write(Paths.get(System.getProperty("jdk.net.hosts.file")), hosts.getBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.reset();
        return server;
    }

    /** Signs a user in with an e-mail code through the app's API and stores it as the login does. */
    public static UserInfo signIn(String email) throws IOException {
        UserApi api = AppInfo.getInstance().create(UserApi.class);
        api.requestEmailVercode(new EmailVercodeRequest("login", email, "UTC")).execute();
        UserInfo user = api.login(new LoginCredentials("device", "email", email, server.lastCode(email)))
                .execute().body().getBody();
        LocalDatas.USER.saveUser(user);
        return user;
    }

    /** Baidu with custom keys, stored where the custom API screen stores them (the server's app id). */
    public static void useBaidu(String secretKey) {
        Context context = RuntimeEnvironment.getApplication().createDeviceProtectedStorageContext();
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("transapi_baidu_appid", "20240101000000001")
                .putString("transapi_baidu_secretkey", secretKey).commit();
        LocalDatas.SETTINGS.setTranslator(TransEngine.Baidu.name());
        LocalDatas.SETTINGS.setCustomApiEnabled(true);
    }
}
