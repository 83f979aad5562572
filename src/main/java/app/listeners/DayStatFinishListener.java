/*
 * Click handler that closes the DayTimeStatActivity it was built with by calling its finish().
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.DayTimeStatActivity;

public final class DayStatFinishListener implements View.OnClickListener {
    public final DayTimeStatActivity activity;

    public DayStatFinishListener(DayTimeStatActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
