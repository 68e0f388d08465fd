/*
 * Re-enables the install button that InstallClickListener disabled before a download, and shows
 * msg as a toast.
 */
package com.velrinor.common.version;

import com.velrinor.lib.factory.utils.ToastUtils;

class ErrorRunnable implements Runnable {
    final ApkDownloadListener listener;
    final String msg;

    ErrorRunnable(ApkDownloadListener listener, String msg) {
        this.listener = listener;
        this.msg = msg;
    }

    @Override
    public void run() {
        listener.installer.button.setEnabled(true);
        // "" + msg turns a null message into the text "null" instead of passing null to the toast.
        ToastUtils.show(listener.installer.activity, "" + msg);
    }
}
