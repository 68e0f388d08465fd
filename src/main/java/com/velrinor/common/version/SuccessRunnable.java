/*
 * After a finished download, enables the install button again, replaces the percentage text with
 * versionInfo.btnInstall, and starts installing the APK at path.
 */
package com.velrinor.common.version;

import com.velrinor.lib.factory.utils.PackageUtils;

class SuccessRunnable implements Runnable {
    final ApkDownloadListener listener;
    final String path;

    SuccessRunnable(ApkDownloadListener listener, String path) {
        this.listener = listener;
        this.path = path;
    }

    @Override
    public void run() {
        listener.installer.button.setEnabled(true);
        listener.installer.button.setText(listener.installer.owner.versionInfo.btnInstall);
        PackageUtils.installApk(listener.installer.owner.context, path);
    }
}
