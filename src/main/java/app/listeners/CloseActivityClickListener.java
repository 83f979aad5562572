/*
 * Click handler that calls finish() on the LyricModeActivity it was built with, which it holds for
 * as long as the listener lives.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.LyricModeActivity;

/** Click listener that finishes the LyricModeActivity. */
public final class CloseActivityClickListener implements View.OnClickListener {
  public final LyricModeActivity activity;

  public CloseActivityClickListener(LyricModeActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.finish();
  }
}
