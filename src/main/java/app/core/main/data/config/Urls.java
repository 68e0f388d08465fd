package app.core.main.data.config;

import app.core.client.config.AppEnvironment;

/**
 * Pages of the app's site, served beside its API and shown in LWebActivity.
 */
public class Urls {

    public static String about() {
        return AppEnvironment.getBaseUrl() + "about";
    }

    public static String getTermsUrl() {
        return AppEnvironment.getBaseUrl() + "terms";
    }
}
