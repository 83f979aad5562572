/*
 * Checked-change handler for the sleep-quit switch. It shows or hides the span seek bar and its
 * label. It writes the on/off flag and the seek bar's progress into the shared AppPrefs fields,
 * then broadcasts ActionSleepQuitChange with the same two values as extras.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.ffmpeg_test.SettingActivity;

import common.AppPrefs;

public final class SleepQuitSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;
    public final androidx.appcompat.widget.AppCompatSeekBar seekBar;
    public final TextView label;

    public SleepQuitSwitchListener(SettingActivity activity2, androidx.appcompat.widget.AppCompatSeekBar knob, TextView label2) {
        this.activity = activity2;
        this.seekBar = knob;
        this.label = label2;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The seek bar and label show only while the
        // switch is on.
        int visibility = View.VISIBLE;
        if (!isChecked) {
            visibility = View.GONE;
        }
        this.seekBar.setVisibility(visibility);
        this.label.setVisibility(visibility);
        AppPrefs.getInstance().sleepQuitOnOff = isChecked ? 1 : 0;
        // The span is read from the seek bar even when the switch goes off, so the last chosen
        // span is kept and sent along with the off state.
        AppPrefs.getInstance().sleepQuitSpan = this.seekBar.getProgress();
        Intent intent = new Intent();
        intent.setAction("ActionSleepQuitChange");
        intent.putExtra("intent_extra_sleep_quit_on_off", isChecked ? 1 : 0);
        intent.putExtra("intent_extra_sleep_quit_on_span", this.seekBar.getProgress());
        this.activity.sendBroadcast(intent);
    }
}
