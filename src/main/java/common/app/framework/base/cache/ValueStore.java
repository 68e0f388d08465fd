package common.app.framework.base.cache;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's memory cache: values kept by key for the life of the process (e.g. the app list of
 * the language settings screen, "AppList" and "AppListType").
 */
public class ValueStore {

    private static final ConcurrentHashMap<String, Object> VALUES = new ConcurrentHashMap<>();

    /**
     * The value under the key; null when there is none.
     */
    public static Object get(String key) {
        return VALUES.get(key);
    }

    /**
     * Null removes the key.
     */
    public static void put(String key, Object value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, value);
        }
    }

    public static void remove(String key) {
        VALUES.remove(key);
    }
}
