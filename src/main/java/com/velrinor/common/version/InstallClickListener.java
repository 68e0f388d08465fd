package com.velrinor.common.version;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velrinor.lib.factory.utils.DownloadUtils;
import com.velrinor.lib.factory.utils.PackageUtils;

import java.io.File;

class InstallClickListener implements View.OnClickListener {
    final UpdateDialogCallback owner;
    final Activity activity;
    final Button button;

    InstallClickListener(UpdateDialogCallback owner, Activity activity, Button button) {
        this.owner = owner;
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        // "" + turns a null apkUrl into "null", so startsWith cannot throw.
        if (("" + owner.versionInfo.apkUrl).startsWith("website:")) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // substring(8) drops the eight characters of "website:", so "website:abc" opens
                // "abc".
                intent.setData(Uri.parse(owner.versionInfo.apkUrl.substring(8)));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        String uri = "" + owner.versionInfo.apkUrl;
        if (uri.length() > 6 && uri.startsWith("app://")) {
            try {
                uri = uri.substring(6);
                String[] component = uri.split("/");

                String packageName = component[0];
                // The literal "selfPackageName" stands for the running app's own package name.
                if ("selfPackageName".equals(packageName))
                    packageName = owner.context.getPackageName();

                String className = component.length >= 2 ? component[1] : null;

                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, and then nothing is started.
                Intent intent = owner.context.getPackageManager()
                        .getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    // Replaces the launcher component with the named class in the same package.
                    if (className != null) intent.setClassName(packageName, className);
                    owner.context.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // A known apkPath skips both the permission check and the download.
        if (!TextUtils.isEmpty(UpdateChecker.apkPath)) {
            PackageUtils.installApk(owner.context, UpdateChecker.apkPath);
        } else {
            // Without write permission it requests it with code 1000 and returns; nothing here
            // retries, so the user has to tap again after granting.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1000);
                return;
            }

            // Disabling the button stops repeated taps from starting parallel downloads;
            // ErrorRunnable and SuccessRunnable enable it again.
            button.setEnabled(false);
            // For package "a.b" and version name "2.0", this gives <external
            // storage>/Download/a.b_2.0.apk.
            String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + Environment.DIRECTORY_DOWNLOADS
                    + File.separator + activity.getPackageName()
                    + "_" + owner.versionInfo.name + ".apk";

            new DownloadUtils().download(owner.versionInfo.apkUrl, downloadPath, new ApkDownloadListener(this));
        }
    }
}
