/*
 * Builds the update dialog when LOverrideActivity is created; every other lifecycle hook does
 * nothing. The dialog shows versionInfo's title and log, cannot be cancelled, and finishes the
 * host activity when dismissed. When isForceUpdate is 1, the cancel button is hidden and
 * dismissing the dialog ends the process. The positive button gets an InstallClickListener instead
 * of the dialog's default handling.
 */
package com.velrinor.common.version;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.velrinor.common.version.update.model.VersionInfo;

final class UpdateDialogCallback implements LOverrideActivity.LifecycleCallback {
    final VersionInfo versionInfo;
    final Context context;

    UpdateDialogCallback(VersionInfo versionInfo, Context context) {
        this.versionInfo = versionInfo;
        this.context = context;
    }

    @Override
    public void onActivityResult(@NonNull Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    @Override
    public void onCreate(@NonNull final Activity activity, Bundle savedInstanceState) {
        // Both buttons are given null listeners here; the positive button's click handling is
        // replaced after show(), so tapping it does not dismiss the dialog, and the button stays
        // visible for the progress text.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(versionInfo.title)
                .setMessage(versionInfo.log)
                .setCancelable(false)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // With a forced update, any dismissal calls System.exit(0), so the app
                        // cannot keep running without updating.
                        if (versionInfo.isForceUpdate == 1) {
                            System.exit(0);
                        }
                        activity.finish();
                    }
                })
                .setNegativeButton(versionInfo.btnCancel, null)
                .setPositiveButton(versionInfo.btnUpdate, null)
                .show();

        if (versionInfo.isForceUpdate == 1) {
            // getButton only returns the buttons after show(), which is why this follows it.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
        }

        // Setting the listener on the button itself, rather than through setPositiveButton, keeps
        // the dialog open while the download runs.
        final Button updateBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        updateBtn.setOnClickListener(new InstallClickListener(this, activity, updateBtn));
    }

    @Override
    public void onStop(@NonNull Activity activity) {

    }

    @Override
    public void onPause(@NonNull Activity activity) {

    }

    @Override
    public void onRestart(@NonNull Activity activity) {

    }

    @Override
    public void onStart(@NonNull Activity activity) {

    }

    @Override
    public void onDestroy(@NonNull Activity activity) {

    }

    @Override
    public void onResume(@NonNull Activity activity) {

    }
}
