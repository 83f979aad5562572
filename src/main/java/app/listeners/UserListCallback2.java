/*
 * Callback for the delUid request that moves both outcomes onto the user list activity's UI thread
 * as toast runnables.
 */
package app.listeners;

import common.ApiClient2;

import com.example.ffmpeg_test.UserListActivity;

public final class UserListCallback2 implements ApiClient2.ApiCallback {
    public final UserListActivity activity;

    public UserListCallback2(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(final int n, final String s) {
        // Only the failure text s is passed on; the numeric code n is not used.
        this.activity.runOnUiThread(new DelUidNetworkErrorRunnable(this, s));
    }

    @Override
    public final void onResponse(final int status, final String message) {
        // The status goes with the message, so DelUidToastRunnable can choose between its success
        // and error text.
        this.activity.runOnUiThread(new DelUidToastRunnable(this, status, message));
    }
}
