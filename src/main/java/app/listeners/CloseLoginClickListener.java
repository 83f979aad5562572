/*
 * Click listener that closes the login screen by finishing the activity it was built with.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.LoginActivity;

public final class CloseLoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public CloseLoginClickListener(LoginActivity activity) { this.activity = activity; }
    @Override public final void onClick(View v) { activity.finish(); }
}
