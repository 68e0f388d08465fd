package app.core.main.data.config;

import app.core.client.config.AppEnvironment;

/**
 * Pages of the app's site, served beside its API.
 */
public class Urls {

    public static String about() {
        return AppEnvironment.getContext() + "about";
    }
}
