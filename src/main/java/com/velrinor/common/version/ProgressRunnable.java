/*
 * Shows download progress on the install button; for example, progress 42 sets its text to "42%".
 */
package com.velrinor.common.version;

class ProgressRunnable implements Runnable {
    final ApkDownloadListener listener;
    final int progress;

    ProgressRunnable(ApkDownloadListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        listener.installer.button.setText(progress + "%");
    }
}
