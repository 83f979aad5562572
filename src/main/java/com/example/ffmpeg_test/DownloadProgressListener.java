package com.example.ffmpeg_test;

import core.ApiClient2;

/**
 * All callbacks are empty, so picture download progress is never reported.
 */
public final class DownloadProgressListener implements ApiClient2.DownloadCallback {
    public DownloadProgressListener() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int value) {
    }

    @Override
    public void onResult(int value) {
    }
}
