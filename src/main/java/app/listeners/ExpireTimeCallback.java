/*
 * Callback for the expiry-time request: it stores the value the response reports and then has the
 * about-me fragment redraw its expiry view on the UI thread.
 */
package app.listeners;

import common.ApiClient2;
import common.AppPrefs;


public final class ExpireTimeCallback implements ApiClient2.ApiCallback {
    public final AboutMeFragment activity;
    public ExpireTimeCallback(final AboutMeFragment activity) {
        this.activity = activity;
    }

    /**
     * Failures are ignored, so the stored expiry time and the view stay as they were.
     */
    @Override public final void onFailure(final int n, final String s) {
    }

    @Override public final void onResponse(final int status, final String message) {
        // The status is not checked; whatever getLong extracts for "expireTime" is saved as text,
        // e.g. 1234 becomes "1234".
        final long expireTime = ApiClient2.getLong(message, "expireTime");

        final AppPrefs prefs = AppPrefs.getInstance();
        prefs.putString("expire_time", "" + expireTime);
        // requireActivity throws if the fragment is no longer attached to an activity.
        activity.requireActivity().runOnUiThread(new AboutMeUpdateRunnable(this));
    }
}
