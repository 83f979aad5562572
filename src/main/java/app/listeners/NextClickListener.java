/*
 * Click handler that broadcasts an Intent carrying only the action string PlayCtrolNext through
 * the activity's appContext; any receiver registered for that action handles it.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.LyricModeActivity;

/** Click listener that sends a next-track broadcast. */
public final class NextClickListener implements View.OnClickListener {
  public final LyricModeActivity activity;

  public NextClickListener(LyricModeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent("PlayCtrolNext");
    activity.appContext.sendBroadcast(intent);
  }
}
