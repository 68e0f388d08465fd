/*
 * Forwards APK download callbacks to the activity held by the install listener, wrapping each
 * event in a runnable posted to the UI thread so screen updates happen there.
 */
package com.velrinor.common.version;

import com.velrinor.lib.factory.utils.DownloadUtils;

class ApkDownloadListener implements DownloadUtils.DownloadListener {
    final InstallClickListener installer;

    ApkDownloadListener(InstallClickListener installer) {
        this.installer = installer;
    }

    @Override
    public void onSuccess(String path) {
        // The path is stored before the success runnable is posted, so it is already set when that
        // runnable runs.
        UpdateChecker.apkPath = path;
        installer.activity.runOnUiThread(new SuccessRunnable(this, path));
    }

    @Override
    public void onProgress(int progress, long total, long current) {
        installer.activity.runOnUiThread(new ProgressRunnable(this, progress));
    }

    @Override
    public void onError(String msg) {
        installer.activity.runOnUiThread(new ErrorRunnable(this, msg));
    }
}
