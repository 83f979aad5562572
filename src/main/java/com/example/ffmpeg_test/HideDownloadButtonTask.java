/*
 * Posted to the UI thread after a successful download response; it hides the pic_download view
 * inside the item's card when the item has a card view.
 */
package com.example.ffmpeg_test;

import android.view.View;

public final class HideDownloadButtonTask implements Runnable {
    public final DownloadProgressCallback callback;

    public HideDownloadButtonTask(DownloadProgressCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        View cardView = this.callback.fileInfo.view;
        if (cardView != null) {
            // The card is assumed to contain pic_download; if it does not, setVisibility throws a
            // NullPointerException.
            View pictureDownloadView = cardView.findViewById(R.id.pic_download);
            pictureDownloadView.setVisibility(View.GONE);
        }
    }
}
