/*
 * Click handler that broadcasts an Intent carrying only the action string PlayCtrolPrev through
 * the activity's appContext; any receiver registered for that action handles it.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.example.ffmpeg_test.LyricModeActivity;

/** Click listener that sends a prev-track broadcast. */
public final class PrevClickListener implements View.OnClickListener {
  public final LyricModeActivity activity;

  public PrevClickListener(LyricModeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    Intent intent = new Intent("PlayCtrolPrev");
    activity.appContext.sendBroadcast(intent);
  }
}
