/*
 * Carries mark-user API results onto the user-list activity's UI thread. Failures show
 * MarkUserNetworkErrorRunnable's toast, and every reply goes to MarkUserResultRunnable, which
 * picks the toast by code.
 */
package app.listeners;

import com.example.ffmpeg_test.UserListActivity;

public final class MarkUserCallback implements common.ApiClient2.ApiCallback {
    public final UserListActivity activity;
    public MarkUserCallback(UserListActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onFailure(int code, String message) {
        this.activity.runOnUiThread( new MarkUserNetworkErrorRunnable(this, message));
    }
    @Override
    public final void onResponse(int code, String message){
        this.activity.runOnUiThread(new MarkUserResultRunnable(this,code, message));
    }
}
