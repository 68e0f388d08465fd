package app.core.data.settings;

/**
 * Where the official translator is served. The URL is a setting: the system property
 * "app.translator.serverUrl" overrides the default.
 */
public class ServerConfig {

    public static final String DEFAULT_SERVER_URL = "http://api.translator-server.example:8000/AppTranslator/Translator";

    public static String getServerUrl() {
        return System.getProperty("app.translator.serverUrl", DEFAULT_SERVER_URL);
    }
}
