/*
 * Moves API results for the about-me fragment onto the UI thread. Any failure shows
 * NetworkErrorToastRunnable, and a reply shows DataErrorToastRunnable only when its code is
 * non-zero.
 */
package app.listeners;

public final class FragmentRequestCallback implements common.ApiClient2.ApiCallback{
    public final AboutMeFragment fragment;

    public FragmentRequestCallback(AboutMeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFailure(int code, String message) {
        // requireActivity throws if the fragment is no longer attached when the result arrives.
        this.fragment.requireActivity().runOnUiThread(new NetworkErrorToastRunnable(this, message));
    }

    @Override
    public final void onResponse(int code, String message) {
        if (code != 0) {
            this.fragment.requireActivity().runOnUiThread(new DataErrorToastRunnable(this, message));
        }
    }
}
