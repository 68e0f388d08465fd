package app.core.lib.base.application;

import android.app.Application;

/**
 * Application base: runs {@link #initialize()} once the application is created.
 */
public abstract class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    /**
     * Start-up work of the application; subclasses call super first.
     */
    public void initialize() {
    }
}
