/*
 * Checkbox handler that stores a repeat count for the file named by the last_file preference.
 */
package app.listeners;

import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;

import common.AppPrefs;

public final class RepeatCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    public RepeatCheckedListener(SettingActivity activity, SeekBar seekBar) {

        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String file = activity.prefs.getString("last_file");
        // A new PlayMeta is passed with only repeatCount set, and its other fields keep their
        // defaults.
        AppPrefs.PlayMeta data = new AppPrefs.PlayMeta();
        // Checked stores the seek bar's current progress, and unchecked stores 0.
        data.repeatCount = isChecked ? seekBar.getProgress() : 0;
        activity.prefs.setFileSetting(file, data);
    }
}
