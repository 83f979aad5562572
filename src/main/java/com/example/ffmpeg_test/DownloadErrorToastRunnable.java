/*
 * Posted to the UI thread by DownloadProgressCallback.onFailure; it shows a download-error toast
 * with the failure text only while the item's card view is non-null.
 */
package com.example.ffmpeg_test;

import android.widget.Toast;

/**
 * Matches DownloadErrorToastTask line for line but serves the transport-failure path.
 */
public final class DownloadErrorToastRunnable implements Runnable {
    public final DownloadProgressCallback callback;
    public final String errorMessage;

    public DownloadErrorToastRunnable(DownloadProgressCallback callback, String errorMessage) {
        this.callback = callback;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        if (this.callback.fileInfo.view != null) {
            Toast.makeText(this.callback.activity.context, "下载出错:" + this.errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
