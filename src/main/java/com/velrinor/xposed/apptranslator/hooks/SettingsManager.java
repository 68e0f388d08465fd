/*
 * Reads the module app's shared preferences from inside hooked processes through
 * XSharedPreferences, and exposes the enabled per-app language settings and the global translation
 * switch. Each query reloads the file first, so changes made in the module app show up without a
 * restart.
 */
package com.velrinor.xposed.apptranslator.hooks;

import android.os.Build;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.velrinor.common.data.entity.AppLanguageSetting;

import de.robv.android.xposed.XSharedPreferences;
import de.robv.android.xposed.XposedBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingsManager {

    private final XSharedPreferences prefs;

    /**
     * The holder class loads on the first getInstance call, which creates the shared instance
     * lazily.
     */
    private static class InstanceHolder {
        private static SettingsManager INSTANCE = new SettingsManager();
    }

    public static SettingsManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public SettingsManager() {

        // From Android N the file is read by a fixed path in device-protected storage for user 0;
        // older versions find it by package name and file name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File prefsfile = new File(
                    "/data/user_de/0/com.velrinor.xposed.apptranslator/shared_prefs/sharable.xml");
            prefs = new XSharedPreferences(prefsfile);
        } else {
            prefs = new XSharedPreferences("com.velrinor.xposed.apptranslator", "sharable");
        }
        prefs.makeWorldReadable();
    }

    public List<AppLanguageSetting> getEnabledLanguageSettings(){

        try {
            prefs.reload();

            String settingsArray = prefs.getString("key_app_language_settings",null);
            List<AppLanguageSetting>  settings =  JSON.parseArray(settingsArray, AppLanguageSetting.class);

            if(settings==null)
                settings= new ArrayList();

            // Disabled entries are removed in place, and i steps back so the element that shifted
            // down is checked too; for [on, off, off, on] both offs are dropped at index 1,
            // leaving two entries.
            for (int i=0;i<settings.size();i++){
                if(!settings.get(i).isEnabled()){
                    settings.remove(i);
                    i--;
                }
            }
            return settings;
        }catch (Throwable e){
            e.printStackTrace();
            XposedBridge.log(e);
        }

        return new ArrayList();
    }

    public boolean isTranslationEnabled(){
        try {
            prefs.reload();

            // A missing key counts as enabled, and so does any failure below.
            return prefs.getBoolean("key_transenable",true);
        }catch (Throwable e){
            e.printStackTrace();
        }
        return true;
    }

    @Nullable
    public AppLanguageSetting getSettingByPackage(String packageName){
        for(AppLanguageSetting setting : getEnabledLanguageSettings()){
            // Concatenation turns a null package name into the word null, so the comparison cannot
            // throw.
            if((""+setting.getPackageName()).equals(packageName))
                return setting;
        }
        return null;
    }
}
