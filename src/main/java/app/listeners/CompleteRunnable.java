/*
 * Runs on the UI thread when a download completes: it fills the bar to the known maximum and
 * stores 100 as the progress, which ends polling and is cleared the next time the screen opens.
 */
package app.listeners;

import common.AppPrefs;

public final class CompleteRunnable implements Runnable {
    private final DownloadListener listener;

    public CompleteRunnable(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.progressBar.setProgress(listener.maxProgress);
        AppPrefs.getInstance().putString("last_download_progress", "100");
    }
}
