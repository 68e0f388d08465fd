/*
 * Replacement server for tests and local runs. It stands in for the servers the app calls and
 * that cannot be had here: the app's own API, the official translator, notices, text ads, and
 * Baidu's language-detect and translate APIs. It keeps real state in memory (accounts, codes,
 * word quotas, orders, reward keys). Translation itself is a plain stand-in computed from the
 * input with a small word table (see Translations), not a real translation.
 *
 * The code's host names stay; a hosts file given to the JVM (-Djdk.net.hosts.file=stubs/server/hosts)
 * points them at the loopback addresses below. System properties (with defaults):
 * stubserver.apiAddress (127.0.0.1:8000), stubserver.baiduApiAddress (127.0.0.2:80),
 * stubserver.baiduWebAddress (127.0.0.3:443), stubserver.keystore / stubserver.keystorePassword
 * (JKS for fanyi.baidu.com; without it the HTTPS listener is skipped), stubserver.baiduAppId,
 * stubserver.baiduKey, stubserver.latestVersionCode, stubserver.forceUpdate, stubserver.apkUrl,
 * stubserver.noticeNeedAgree, stubserver.startWords.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ReplacementServer {

    interface Route {
        /** Returns a JSON or HTML String, bytes, or null for "not found". */
        Object answer(String path, String params, String host) throws Exception;
    }

    private final ApiHandlers api = new ApiHandlers();
    private final List<HttpServer> servers = new ArrayList<>();

    public static ReplacementServer start() {
        ReplacementServer s = new ReplacementServer();
        try {
            s.listen(HttpServer.create(address("stubserver.apiAddress", "127.0.0.1:8000"), 0), s.api::answer);
            String appId = System.getProperty("stubserver.baiduAppId", "20240101000000001");
            String key = System.getProperty("stubserver.baiduKey", "stubsecretkey");
            s.listen(HttpServer.create(address("stubserver.baiduApiAddress", "127.0.0.2:80"), 0), (path, params, host) ->
                    "/api/trans/vip/translate".equals(path) ? Translations.baiduTranslate(form(params), appId, key) : null);
            String keystore = System.getProperty("stubserver.keystore");
            if (keystore == null) {
                System.out.println("[stubserver] no stubserver.keystore set: HTTPS listener (fanyi.baidu.com) skipped");
            } else {
                HttpsServer https = HttpsServer.create(address("stubserver.baiduWebAddress", "127.0.0.3:443"), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore,
                        System.getProperty("stubserver.keystorePassword", "").toCharArray())));
                s.listen(https, (path, params, host) -> "/langdetect".equals(path) ? Translations.langDetect(form(params)) : null);
            }
        } catch (Exception e) {
            s.stop();
            throw e instanceof IOException ? new UncheckedIOException((IOException) e) : new IllegalStateException(e);
        }
        return s;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
    }

    /** Clears all state: accounts, codes, quotas, orders, reward keys. */
    public void reset() {
        api.reset();
    }

    /** The last verification code issued for an e-mail address or "areacode-phone", or null. */
    public String lastCode(String account) {
        return api.lastCode(account);
    }

    public static void main(String[] args) {
        ReplacementServer s = start();
        for (HttpServer server : s.servers) {
            System.out.println("[stubserver] listening on " + (server instanceof HttpsServer ? "https://" : "http://")
                    + server.getAddress().getHostString() + ":" + server.getAddress().getPort());
        }
    }

    private void listen(HttpServer server, Route route) {
        server.createContext("/", exchange -> {
            try {
                String params = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                        : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String host = exchange.getRequestHeaders().getFirst("Host");
                Object out = route.answer(exchange.getRequestURI().getPath(), params == null ? "" : params,
                        host != null ? host : exchange.getLocalAddress().getHostString() + ":" + exchange.getLocalAddress().getPort());
                if (out == null) {
                    send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                } else if (out instanceof byte[]) {
                    send(exchange, 200, "application/vnd.android.package-archive", (byte[]) out);
                } else {
                    String text = out.toString();
                    send(exchange, 200, text.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                            text.getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
        servers.add(server);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    static Map<String, String> form(String params) {
        Map<String, String> map = new HashMap<>();
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static InetSocketAddress address(String property, String fallback) {
        String value = System.getProperty(property, fallback);
        int colon = value.lastIndexOf(':');
        return new InetSocketAddress(value.substring(0, colon), Integer.parseInt(value.substring(colon + 1)));
    }

    private static SSLContext sslContext(String keystore, char[] password) throws Exception {
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
