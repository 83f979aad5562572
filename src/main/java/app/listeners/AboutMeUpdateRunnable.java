/*
 * Refreshes the about-me fragment's expiry display by calling AboutMeFragment.refreshExpireView
 * with the fragment held by the given ExpireTimeCallback.
 */
package app.listeners;

public final class AboutMeUpdateRunnable implements Runnable {
    public final ExpireTimeCallback callback;

    public AboutMeUpdateRunnable(ExpireTimeCallback callback) {
        this.callback = callback;
    }

    @Override public final void run() {
        AboutMeFragment.refreshExpireView(callback.activity);
    }
}
