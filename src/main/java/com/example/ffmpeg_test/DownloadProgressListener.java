/*
 * Ignores all three ApiClient2 download callbacks, for downloads that need a callback but show no
 * progress.
 */
package com.example.ffmpeg_test;

import common.ApiClient2;

public final class DownloadProgressListener implements ApiClient2.DownloadCallback {
    public DownloadProgressListener() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onProgress(int value) {
    }

    @Override
    public void onTotalSize(int value) {
    }
}
