package testsupport;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Android's runtime always has a default uncaught-exception handler; a plain JVM has none. Bugly
 * (AppUpgrade) hands a crash on to the default handler, and with none it exits the JVM, ending
 * every test. Installed before the first test (surefire listener), this handler prints the
 * exception as the JVM would.
 */
public class DefaultExceptionHandler extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            e.printStackTrace();
        });
    }
}
