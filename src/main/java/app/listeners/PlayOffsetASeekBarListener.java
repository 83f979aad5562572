/*
 * Keeps a SettingActivity seek bar on steps of 50 and refreshes its attached text on every change.
 * It writes the final value to the activity's prefs only when the touch ends.
 */
package app.listeners;

import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;
import com.example.ffmpeg_test.Util.SeekBarWithText;

/** Rounds the progress up to a multiple of 50 and saves it as "bf_a" on release. */
public final class PlayOffsetASeekBarListener implements SeekBar.OnSeekBarChangeListener {
  public final SettingActivity activity;
  public final SeekBarWithText seekBarText;

  public PlayOffsetASeekBarListener(SettingActivity act, SeekBarWithText tw) {
    activity = act;
    seekBarText = tw;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    int v = seekBar.getProgress();
    // For example, 120 % 50 = 20 gives 120 + 50 - 20 = 150, while 100 stays 100; the progress
    // argument is ignored in favour of getProgress.
    int rounded = (v % 50) != 0 ? (v + 50 - (v % 50)) : v;
    if (rounded != v) {
      // setProgress fires this method again, but the new value is already a multiple of 50, so the
      // second pass changes nothing and the recursion stops.
      seekBar.setProgress(rounded);
    }
    seekBarText.updateText();
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {}

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
    // The value is stored as a decimal string, and dragging without releasing writes nothing.
    activity.prefs.save("bf_a", "" + seekBar.getProgress());
  }
}
