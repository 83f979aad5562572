/*
 * Runnable that, when run, calls AboutMeFragment.refreshExpireView on the fragment held by its
 * RefreshTask owner.
 */
package app.listeners;

public final class DelayedRefreshRunnable implements Runnable {
    public final AboutMeFragment.RefreshTask owner;

    public DelayedRefreshRunnable(AboutMeFragment.RefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AboutMeFragment.refreshExpireView(owner.fragment);
    }
}
