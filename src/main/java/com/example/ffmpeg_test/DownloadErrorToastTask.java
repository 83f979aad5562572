package com.example.ffmpeg_test;

import android.widget.Toast;

/**
 * Posted to the UI thread by DownloadProgressCallback.onResponse when the status is not 0; it
 * shows a download-error toast only when the item has a card view.
 */
public final class DownloadErrorToastTask implements Runnable {

    public final DownloadProgressCallback callback;
    public final String errorMessage;

    public DownloadErrorToastTask(DownloadProgressCallback callback, String errorMessage) {
        this.callback = callback;
        this.errorMessage = errorMessage;
    }

    @Override
    public final void run() {
        // Items with a null view, such as a secondary file, produce no toast.
        if (callback.fileInfo.view != null) {
            Toast.makeText(callback.activity.context, "下载出错:" + this.errorMessage, Toast.LENGTH_SHORT).show();
        }
    }
}
