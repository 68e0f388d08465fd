package app.core.data.settings;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.core.client.common.ContextHolder;
import app.core.main.data.LocalDatas;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.velrinor.common.data.entity.AppLanguageSetting;

import java.util.HashMap;
import java.util.List;

/**
 * The per-app language settings (stored where the hooks read them) and the asset-size cache.
 */
public class AppLanguageManager {

    private static final AppLanguageManager INSTANCE = new AppLanguageManager();

    private static final String KEY_ASSET_SIZES = "key_asset_sizes";

    public static final AssetSizes assetSizes = new AssetSizes();

    public static AppLanguageManager getInstance() {
        return INSTANCE;
    }

    /**
     * True once the app has started and its settings can be read.
     */
    public boolean isReady() {
        return ContextHolder.get() != null;
    }

    public List<AppLanguageSetting> getLanguageSettings() {
        return LocalDatas.SHARABLE().getAppList();
    }

    /**
     * The setting of a package, enabled or not; null when it has none.
     */
    public AppLanguageSetting getSetting(String packageName) {
        for (AppLanguageSetting setting : getLanguageSettings()) {
            if (packageName.equals(setting.getPackageName())) {
                return setting;
            }
        }
        return null;
    }

    /**
     * Adds the setting, or replaces the one of the same package.
     */
    public synchronized void save(AppLanguageSetting setting) {
        List<AppLanguageSetting> settings = settingsWithout(setting.getPackageName());
        settings.add(setting);
        LocalDatas.SHARABLE().setAppList(settings);
    }

    public synchronized void delete(String packageName) {
        LocalDatas.SHARABLE().setAppList(settingsWithout(packageName));
    }

    private List<AppLanguageSetting> settingsWithout(String packageName) {
        List<AppLanguageSetting> settings = getLanguageSettings();
        for (int i = 0; i < settings.size(); i++) {
            if (packageName.equals(settings.get(i).getPackageName())) {
                settings.remove(i--);
            }
        }
        return settings;
    }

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
