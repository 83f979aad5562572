/*
 * Handles the result of one ApiClient2 request for an online file item. On status 0 it starts a
 * FileThread for the secondary file when one is named, then one for the main file with its card
 * view, and posts HideDownloadButtonTask. A nonzero status and a transport failure each post an
 * error toast to the UI thread.
 */
package com.example.ffmpeg_test;

import common.ApiClient2;

public final class DownloadProgressCallback implements ApiClient2.ApiCallback {
    public final OnlineFileDetailActivity activity;
    public final OnlineFileDetailActivity.DetailItem fileInfo;
    public final String savePath;

    public DownloadProgressCallback(OnlineFileDetailActivity activity, OnlineFileDetailActivity.DetailItem fileInfo, String savePath) {
        this.activity = activity;
        this.fileInfo = fileInfo;
        this.savePath = savePath;
    }

    @Override  //ApiClient2.ApiCallback
    public final void onFailure(int err, String response) {
        // ApiClient2 may call back off the UI thread, so the toast is posted through
        // runOnUiThread.
        this.activity.runOnUiThread(new DownloadErrorToastRunnable(this, response));
    }

    @Override  //ApiClient2.ApiCallback
    public final void onResponse(int statusCode, String response) {
        if (statusCode == 0) {
            if (fileInfo.secondName != null && fileInfo.secondName.length() > 0) {
                // The secondary file is given a null view, so it is not tied to any card.
                activity.new FileThread(fileInfo.secondPath, fileInfo.secondName, null).start();
            }
            activity.new FileThread(savePath, fileInfo.name, fileInfo.view).start();
            // Posted after both threads are started, so the download button hides without waiting
            // for them.
            this.activity.runOnUiThread(new HideDownloadButtonTask(this));
        } else {
            this.activity.runOnUiThread(new DownloadErrorToastTask(this, response));
        }
    }
}
