/*
 * Stand-in of the Xposed framework API (a host that can't be had), for running the module's hooks
 * under Robolectric: an example plays the framework's part.
 */
package android.content.res;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * A hooked app's resources, which can take resources from other packages (a module's) under new
 * ids. The example (the framework's part) makes one around the app's resources.
 */
public class XResources extends Resources {

    private static int nextId = 0x7e000000;

    private final Map<Integer, Resources> forwardedRes = new HashMap<>();
    private final Map<Integer, Integer> forwardedIds = new HashMap<>();

    public XResources(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
    }

    /** Makes resource id of res reachable from these resources; returns the new id. */
    public int addResource(Resources res, int id) {
        int newId;
        synchronized (XResources.class) {
            newId = nextId++;
        }
        forwardedRes.put(newId, res);
        forwardedIds.put(newId, id);
        return newId;
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        return getDrawable(id, null);
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) throws NotFoundException {
        Resources res = forwardedRes.get(id);
        if (res != null) {
            return res.getDrawable(forwardedIds.get(id), null);
        }
        return super.getDrawable(id, theme);
    }
}
