/*
 * Click handler that closes the RecentFileActivity it was built with by calling its finish().
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.RecentFileActivity;

public final class RecentFinishClickListener implements View.OnClickListener {
    public final RecentFileActivity activity;

    public RecentFinishClickListener(RecentFileActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
