/*
 * At application start, runs shared initialization, then makes sure two bundled image assets exist
 * as files in the app's private files directory and opens their permissions with chmod. A cached
 * map of file lengths, keyed by asset name, lets a later start skip the copy when the file on disk
 * still has the length recorded after the last copy. On a first launch that cache is reset.
 */
package com.velrinor.apptranslator;

import android.content.Context;

import app.core.lib.base.application.BaseApplication;
import app.core.lib.base.launch.LaunchHelper;
import app.core.data.settings.AppLanguageManager;
import com.velrinor.apptranslator.utils.AppInitializer;
import com.velrinor.lib.factory.utils.AssetUtils;
import com.velrinor.lib.factory.utils.ShellUtils;

import java.io.File;
import java.util.HashMap;

public class App extends BaseApplication {


    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void initialize() {
        super.initialize();
        AppInitializer.init(this);

        if(LaunchHelper.isFirstLaunch(this)){
            //首次启动时清空资源大小缓存
            AppLanguageManager.assetSizes.setAssetSizes(null);
        }

        String grayPath = getFilesDir().getAbsolutePath() + "/ic_launcher_gray.png";
        String backgroundPath = getFilesDir().getAbsolutePath() + "/bg_trans_menu.9.png";
        copyAssetIfChanged(this,"ic_launcher_gray.png",grayPath);
        copyAssetIfChanged(this,"bg_trans_menu.9.png",backgroundPath);
        ShellUtils.execCommand(false,"chmod 777 " + grayPath);
        ShellUtils.execCommand(false,"chmod 777 " + backgroundPath);
    }

    /**
     * Synchronized on the class because it reads, changes and writes back the shared size map.
     * Lengths are kept as decimal strings, so a 2048-byte file is recorded and compared as "2048".
     */
    private static synchronized void copyAssetIfChanged(Context context, String assetFileName, String destFileName) {
        File destFile = new File(destFileName);
        if (destFile.exists()) {
            HashMap<String, String> assetSizeMap = AppLanguageManager.assetSizes.getAssetSizes();
            if (assetSizeMap.containsKey(assetFileName)) {
                String assetSize = assetSizeMap.get(assetFileName);
                // The existing file's length is compared with the length recorded after the last
                // copy, not with the asset's own size.
                if (("" + destFile.length()).equals(assetSize)) {
                    return;
                }
            }
        }
        AssetUtils.copyAsset(context.getAssets(), assetFileName, destFileName);
        // If the copy left no file, the cache is untouched and the next start copies again.
        //缓存最新的长度
        if (destFile.exists()) {
            HashMap<String, String> assetSizes = AppLanguageManager.assetSizes.getAssetSizes();
            assetSizes.put(assetFileName, "" + destFile.length());
            AppLanguageManager.assetSizes.setAssetSizes(assetSizes);
        }
    }

}
