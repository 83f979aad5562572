/*
 * Click handler that closes the user list screen by finishing its UserListActivity, whichever view
 * was tapped.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.UserListActivity;

public final class FinishClickListener implements View.OnClickListener {
    public final UserListActivity activity;

    public final void onClick(View v) {
        this.activity.finish();
    }

    public FinishClickListener(UserListActivity activity) {
        this.activity = activity;
    }
}
