package app.core.client.config;

/**
 * Where the app's API is served. The base URL is a setting: the system property
 * "app.api.baseUrl" overrides the default.
 */
public class AppEnvironment {

    public static final String DEFAULT_BASE_URL = "http://api.translator-server.example:8000/";

    /**
     * The base URL of the app's API.
     */
    public static String getBaseUrl() {
        return System.getProperty("app.api.baseUrl", DEFAULT_BASE_URL);
    }
}
