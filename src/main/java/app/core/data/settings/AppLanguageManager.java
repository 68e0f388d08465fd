package app.core.data.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.core.client.common.ContextHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.HashMap;

/**
 * The app's stored settings, kept in its preferences.
 */
public class AppLanguageManager {

    private static final String KEY_ASSET_SIZES = "key_asset_sizes";

    public static final AssetSizes assetSizes = new AssetSizes();

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(ContextHolder.get());
    }

    /**
     * Length of each asset last copied to files/, by asset name.
     */
    public static class AssetSizes {

        public HashMap<String, String> getAssetSizes() {
            String json = preferences().getString(KEY_ASSET_SIZES, null);
            if (json == null) {
                return new HashMap<>();
            }
            return JSON.parseObject(json, new TypeReference<HashMap<String, String>>() {});
        }

        /**
         * Null clears the cache.
         */
        public void setAssetSizes(HashMap<String, String> sizes) {
            if (sizes == null) {
                preferences().edit().remove(KEY_ASSET_SIZES).apply();
            } else {
                preferences().edit().putString(KEY_ASSET_SIZES, JSON.toJSONString(sizes)).apply();
            }
        }
    }
}
