/*
 * Long-press handler on SettingActivity that shows or hides two setting panels together once every
 * three presses.
 */
package app.listeners;

import android.view.View;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

/** Toggles the two hidden setting panels on every third long-press. */
public final class PanelToggleLongClickListener implements View.OnLongClickListener {
  public final SettingActivity activity;

  public PanelToggleLongClickListener(SettingActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onLongClick(View v) {
    // The activity's playState serves as the press counter and is incremented first. Presses 1 and
    // 2 change nothing; press 3 resets the counter to 0 and toggles the panels.
    ++activity.playState;
    if (activity.playState >= 3) {
      activity.playState = 0;
      View panel1 = activity.findViewById(R.id.setting_panel_some_hide);
      // Each panel flips on its own between VISIBLE and GONE, and an INVISIBLE panel becomes
      // VISIBLE.
      panel1.setVisibility(panel1.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
      View panel2 = activity.findViewById(R.id.setting_panel_some_hide2);
      panel2.setVisibility(panel2.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
    // False leaves the long-press unconsumed.
    return false;
  }
}
