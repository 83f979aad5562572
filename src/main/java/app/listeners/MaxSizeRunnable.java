/*
 * Sets the bar's maximum to the total size and saves it in maxProgress, so later raw progress
 * values can be turned into a percentage.
 */
package app.listeners;

public final class MaxSizeRunnable implements Runnable {
    private final int maxSize;
    private final DownloadListener listener;

    public MaxSizeRunnable(DownloadListener listener, int maxSize) {
        this.listener = listener;
        this.maxSize = maxSize;
    }

    @Override
    public void run() {
        listener.progressBar.setMax(maxSize);
        listener.maxProgress = maxSize;
    }
}
