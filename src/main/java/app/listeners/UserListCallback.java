/*
 * Passes user-list API results onto the activity's UI thread. Failures go to
 * ChargeVipErrorRunnable with the message, and every reply goes to ChargeVipToastRunnable with its
 * code and message.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListActivity;

public final class UserListCallback implements common.ApiClient2.ApiCallback {
    public final UserListActivity activity;
    public UserListCallback(UserListActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onFailure(int code, String message) {
        this.activity.runOnUiThread(
                new ChargeVipErrorRunnable(this, message)
        );
    }
    @Override
    public final void onResponse(int code, String message) {
        this.activity.runOnUiThread(
                new ChargeVipToastRunnable(this, code, message)
        );
    }
}
