/*
 * Stand-in of the Xposed framework API (a host that can't be had), for running the module's hooks
 * under Robolectric: an example plays the framework's part.
 */
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_InitPackageResources;

public interface IXposedHookInitPackageResources {

    void handleInitPackageResources(XC_InitPackageResources.InitPackageResourcesParam resparam)
            throws Throwable;
}
