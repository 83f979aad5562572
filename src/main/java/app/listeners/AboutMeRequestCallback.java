/*
 * Moves API results for the about-me fragment onto the UI thread. Failures always become a
 * network-error toast, and replies become a data-error toast only when their code is non-zero.
 */
package app.listeners;


public final class AboutMeRequestCallback implements common.ApiClient2.ApiCallback {
    public final AboutMeFragment activity;

    public AboutMeRequestCallback(AboutMeFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(int code, String message) {
        this.activity.requireActivity().runOnUiThread(new AboutMeNetworkErrorRunnable(this, message));
    }

    @Override
    public final void onResponse(int code, String message) {
        // Code 0 means success, and nothing is shown.
        if (code != 0) {
            this.activity.requireActivity().runOnUiThread(new AboutMeDataErrorRunnable(this, message));
        }
    }
}
