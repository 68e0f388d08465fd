/*
 * Asks a server for newer version info and, when some comes back, shows the update dialog through
 * LOverrideActivity. checkUpdate passes a DeviceInfo to the AppInfo singleton's populate, sends it
 * with UpdateApi, and on error code 400 schedules itself again after 5 seconds on a main-looper
 * Handler. apkPath is shared with InstallClickListener, which installs that file instead of
 * downloading when it is set.
 */
package com.velrinor.common.version;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.net.info.AppInfo;
import app.user.model.DeviceInfo;
import app.network.result.ApiResult;
import com.velrinor.common.version.update.api.UpdateApi;
import com.velrinor.common.version.update.model.VersionInfo;

public class UpdateChecker {
    /**
     * Nothing in this class assigns this; InstallClickListener reads it to choose between
     * installing and downloading.
     */
    static String apkPath;
    /**
     * Created on the first checkUpdate call and bound to the main looper, so retries run on the UI
     * thread.
     */
    private static Handler handler;

    private static void showUpdateDialog(Context context, VersionInfo versionInfo) {
        // Null version info means there is nothing to show.
        if (versionInfo == null)
            return;

        LOverrideActivity.start(context, new UpdateDialogCallback(versionInfo, context));
    }

    public static void checkUpdate(final Context context) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        DeviceInfo deviceInfo = new DeviceInfo();
        AppInfo appInfo = AppInfo.getInstance();
        appInfo.populate(deviceInfo);

        appInfo.create(UpdateApi.class)
                .checkApkUpdate(deviceInfo)
                .enqueue(new AppInfo.SimpleCallback<VersionInfo>() {
                    @Override
                    public void onSuccess(@NonNull ApiResult<VersionInfo> entry, @Nullable VersionInfo versionInfo) {
                        if (versionInfo == null)
                            return;
                        // removeMessages(0) also removes Runnables posted with postDelayed, which
                        // carry what 0, so a pending retry is dropped once a result arrives.
                        handler.removeMessages(0);
                        showUpdateDialog(context, versionInfo);
                    }

                    @Override
                    public void onError(int errorCode, @NonNull String errorMsg) {
                        // retry after 5 seconds on error code 400
                        if (errorCode == 400 && handler != null) {
                            handler.removeMessages(0);
                            // The retry repeats every 5 seconds for as long as the server answers
                            // 400; any other error code ends the check silently.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkUpdate(context);
                                }
                            }, 5000);
                        }
                    }
                });
    }
}
