package app.listeners;

import common.ApiClient2;

/**
 * The answer to AboutMeFragment's "/getVersion" request; the fragment gives the body, and
 * UpdateHintRunnable reads the fragment through owner.
 */
public abstract class UpdateTask implements ApiClient2.ApiCallback {
    public final AboutMeFragment owner;

    public UpdateTask(AboutMeFragment owner) {
        this.owner = owner;
    }
}
