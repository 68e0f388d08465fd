/*
 * Stand-in of the Xposed framework API (a host that can't be had), for running the module's hooks
 * under Robolectric: an example plays the framework's part.
 */
package de.robv.android.xposed.callbacks;

public class XC_LoadPackage {

    /** Filled in by the framework (here: the example) for each loaded package. */
    public static class LoadPackageParam {
        public String packageName;
        public ClassLoader classLoader;
    }
}
