/*
 * Receives the download callbacks for UpdateDownloadThread. It records the download start time and
 * total size in AppPrefs, and moves every view change onto the UI thread through the fragment's
 * activity. maxProgress starts at 0 and is set only when MaxSizeRunnable runs.
 */
package app.listeners;

import android.widget.ProgressBar;


import common.ApiClient2;
import common.AppPrefs;

public final class DownloadListener implements ApiClient2.DownloadCallback {

    public final ProgressBar progressBar;
    public final AboutMeFragment.UpdateDownloadThread thread;
    public int maxProgress;

    public DownloadListener(AboutMeFragment.UpdateDownloadThread thread, ProgressBar pb) {
        this.thread = thread;
        this.progressBar = pb;
        maxProgress = 0;
    }

    @Override
    public void onTotalSize(int totalSize) {
        // The start time in seconds is what the 360 s staleness checks compare against.
        AppPrefs.getInstance().putString("last_download_time",
                new StringBuilder("").append(System.currentTimeMillis() / 1000L).toString());
        AppPrefs.getInstance().putString("last_download_total", "" + totalSize);
        // The fragment must still be attached here, since requireActivity throws otherwise.
        thread.fragment.requireActivity().runOnUiThread(new MaxSizeRunnable(this, totalSize));
    }

    @Override
    public void onProgress(int progress) {
        thread.fragment.requireActivity().runOnUiThread(new ProgressRunnable(this, progress));
    }

    @Override
    public void onComplete() {
        thread.fragment.requireActivity().runOnUiThread(new CompleteRunnable(this));
    }
}
