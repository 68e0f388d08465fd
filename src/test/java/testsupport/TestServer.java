package testsupport;

import stubserver.ReplacementServer;

/**
 * The replacement server for tests: started once for the test JVM (on the addresses the hosts
 * file gives the code's host names), with its state cleared before each test that asks for it.
 */
public class TestServer {

    private static ReplacementServer server;

    public static synchronized ReplacementServer get() {
        if (server == null) {
            server = ReplacementServer.start();
            final ReplacementServer started = server;
            Runtime.getRuntime().addShutdownHook(new Thread(started::stop));
        }
        server.reset();
        return server;
    }
}
