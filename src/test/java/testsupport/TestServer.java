package testsupport;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Random;

import stubserver.ReplacementServer;

/**
 * The replacement server for tests: started once per test class loader on a loopback net of its
 * own (so test runs side by side don't clash), with the code's host names pointed at it through
 * the hosts file the test JVM reads (-Djdk.net.hosts.file). Its state is cleared on each get().
 */
public class TestServer {

    private static ReplacementServer server;

    public static synchronized ReplacementServer get() {
        if (server == null) {
            Random random = new Random();
            String net = "127." + (1 + random.nextInt(250)) + "." + (1 + random.nextInt(250));
            String hosts = "127.0.0.1 localhost\n"
                    + net + ".1 api.translator-server.example notice.api.example adserver.example\n"
                    + net + ".2 api.fanyi.baidu.com\n"
                    + net + ".3 fanyi.baidu.com\n";
            try {
                Files.write(Paths.get(System.getProperty("jdk.net.hosts.file")), hosts.getBytes());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("stubserver.apiAddress", net + ".1:8000");
            System.setProperty("stubserver.baiduApiAddress", net + ".2:80");
            System.setProperty("stubserver.baiduWebAddress", net + ".3:443");
            server = ReplacementServer.start();
            final ReplacementServer started = server;
            Runtime.getRuntime().addShutdownHook(new Thread(started::stop));
        }
        server.reset();
        return server;
    }
}
