/*
 * Stand-in of the Xposed framework API (a host that can't be had), for running the module's hooks
 * under Robolectric: an example plays the framework's part.
 */
package android.content.res;

/** A module's own resources, loaded from the module's APK file. */
public class XModuleResources extends Resources {

    private XModuleResources(AssetManager assets, XResources origRes) {
        super(assets, origRes.getDisplayMetrics(), origRes.getConfiguration());
    }

    /** Loads the resources of the APK at path (the module path given to initZygote). */
    public static XModuleResources createInstance(String path, XResources origRes) {
        AssetManager assets = new AssetManager();
        if (assets.addAssetPath(path) == 0) {
            throw new IllegalArgumentException("Cannot load resources from " + path);
        }
        return new XModuleResources(assets, origRes);
    }
}
