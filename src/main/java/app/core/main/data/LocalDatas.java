package app.core.main.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import app.core.client.common.ContextHolder;
import app.core.data.settings.engine.TransEngine;

import com.alibaba.fastjson.JSON;
import com.velrinor.common.data.entity.AppLanguageSetting;
import com.velrinor.common.data.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's stored data: the signed-in user, the settings, and the values shared with the hooks.
 * Each value is kept under one key and read where it is written.
 */
public class LocalDatas {

    public static final User USER = new User();
    public static final Settings SETTINGS = new Settings();
    private static final Sharable SHARABLE = new Sharable();

    /**
     * The values the hooks read from inside other apps (preferences "sharable").
     */
    public static Sharable SHARABLE() {
        return SHARABLE;
    }

    private static SharedPreferences prefs(String name) {
        return ContextHolder.get().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Preferences in device-protected storage on API 24+, where the hooks and the custom API screen look. */
    private static SharedPreferences deviceProtectedPrefs(String name) {
        Context context = ContextHolder.get();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context = context.createDeviceProtectedStorageContext();
        }
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static class User {
        private static final String KEY_USER = "key_user";
        private static final String KEY_TOKEN = "key_token";

        public boolean isLogin() {
            return getUserInfo() != null;
        }

        public UserInfo getUserInfo() {
            String json = prefs("user").getString(KEY_USER, null);
            return json == null ? null : JSON.parseObject(json, UserInfo.class);
        }

        /**
         * Null signs the user out.
         */
        public void saveUser(UserInfo userInfo) {
            prefs("user").edit().putString(KEY_USER, userInfo == null ? null : JSON.toJSONString(userInfo)).commit();
        }

        public void saveToken(String token) {
            prefs("user").edit().putString(KEY_TOKEN, token).commit();
        }

        /**
         * The extras sent with a reward request: the last reward token saved.
         */
        public String getUserExtras() {
            return prefs("user").getString(KEY_TOKEN, null);
        }
    }

    /**
     * Settings kept in the "settings" preferences, in device-protected storage on API 24+, where
     * the custom API screen's preferences write.
     */
    public static class Settings {
        private static final String KEY_TRANSLATOR = "key_translator";
        private static final String KEY_BAIDU_APPID = "transapi_baidu_appid";
        private static final String KEY_BAIDU_SECRETKEY = "transapi_baidu_secretkey";
        private static final String KEY_CUSTOM_API_ENABLE = "isCustomApiEnable";

        private SharedPreferences prefs() {
            return deviceProtectedPrefs("settings");
        }

        public String getTranslator() {
            return prefs().getString(KEY_TRANSLATOR, TransEngine.Baidu.name());
        }

        public void setTranslator(String translator) {
            prefs().edit().putString(KEY_TRANSLATOR, translator).commit();
        }

        public String getBaiduAppId() {
            return prefs().getString(KEY_BAIDU_APPID, "");
        }

        public String getBaiduSecretKey() {
            return prefs().getString(KEY_BAIDU_SECRETKEY, "");
        }

        public boolean isCustomApiEnabled() {
            return prefs().getBoolean(KEY_CUSTOM_API_ENABLE, false);
        }

        public void setCustomApiEnabled(boolean enabled) {
            prefs().edit().putBoolean(KEY_CUSTOM_API_ENABLE, enabled).commit();
        }
    }

    /**
     * Kept in the "sharable" preferences, in device-protected storage on API 24+, the file that
     * the hooks' SettingsManager reads.
     */
    public static class Sharable {
        private static final String KEY_APP_LANGUAGE_SETTINGS = "key_app_language_settings";
        private static final String KEY_TRANSENABLE = "key_transenable";

        private SharedPreferences prefs() {
            return deviceProtectedPrefs("sharable");
        }

        public boolean isTransEnabled() {
            return prefs().getBoolean(KEY_TRANSENABLE, true);
        }

        public void setTransEnabled(boolean enabled) {
            prefs().edit().putBoolean(KEY_TRANSENABLE, enabled).commit();
        }

        /**
         * The per-app language settings, enabled or not.
         */
        public List<AppLanguageSetting> getAppList() {
            List<AppLanguageSetting> settings = JSON.parseArray(
                    prefs().getString(KEY_APP_LANGUAGE_SETTINGS, null), AppLanguageSetting.class);
            return settings == null ? new ArrayList<AppLanguageSetting>() : settings;
        }

        public void setAppList(List<AppLanguageSetting> settings) {
            prefs().edit().putString(KEY_APP_LANGUAGE_SETTINGS, JSON.toJSONString(settings)).commit();
        }
    }
}
