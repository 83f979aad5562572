package app.listeners;

/**
 * Runnable that, when run, passes its RefreshTask owner's fragment to
 * AboutMeFragment.refreshExpireView.
 */
public final class LazyRefreshRunnable implements Runnable {
    public final AboutMeFragment.RefreshTask owner;

    public LazyRefreshRunnable(AboutMeFragment.RefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AboutMeFragment.refreshExpireView(owner.fragment);
    }
}
