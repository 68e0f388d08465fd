package com.velrinor.common.version;

class ProgressRunnable implements Runnable {
    final DownloadListener2 listener;
    final int progress;

    ProgressRunnable(DownloadListener2 listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        listener.installer.button.setText(progress + "%");
    }
}
