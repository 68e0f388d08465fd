package app.core.main.data.config;

import app.core.client.config.AppEnvironment;

/**
 * Pages of the app's server shown in LWebActivity.
 */
public class Urls {

    public static String getTermsUrl() {
        return AppEnvironment.getContext() + "terms";
    }
}
