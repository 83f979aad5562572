/*
 * Updates the bar and stores a percentage only when the current second is a multiple of 3, which
 * limits how often progress is written.
 */
package app.listeners;


import common.AppPrefs;

public final class ProgressRunnable implements Runnable {
    private final int progress;
    private final DownloadListener listener;

    public ProgressRunnable(DownloadListener listener, int progress) {
        this.listener = listener;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (System.currentTimeMillis() / 1000L % 3L == 0L) {
            listener.progressBar.setProgress(progress);
            // The multiplication is done in long so large counts do not overflow. For example,
            // progress 50000000 times 100 exceeds the int range, and with a maximum of 200000000
            // the result is 25.
            AppPrefs.getInstance().putString("last_download_progress",
                    new StringBuilder("").append(progress * 100L / listener.maxProgress).toString());
        }
        // The final callback always writes 100, even when the 3 s sampling above skipped it.
        if (progress == listener.maxProgress) {
            listener.progressBar.setProgress(progress);
            AppPrefs.getInstance().putString("last_download_progress", "100");
        }
    }
}
