/*
 * Stand-in of the Xposed framework API (a host that can't be had), for running the module's hooks
 * under Robolectric: an example plays the framework's part.
 */
package de.robv.android.xposed.callbacks;

import android.content.res.XResources;

public class XC_InitPackageResources {

    /** Filled in by the framework (here: the example) when a package's resources are set up. */
    public static class InitPackageResourcesParam {
        public String packageName;
        public XResources res;
    }
}
