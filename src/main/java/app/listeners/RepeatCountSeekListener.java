/*
 * Seek bar handler for the repeat count in SettingActivity. While the bar moves it only updates a
 * "progress/max" label, and on release it broadcasts the new count. On release it also stores the
 * count per file when the checkbox is ticked, or as global preferences otherwise.
 */
package app.listeners;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

import common.AppPrefs;

public final class RepeatCountSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final CheckBox checkBox;
    public final SeekBar seekBar;

    public RepeatCountSeekListener(SettingActivity activity, CheckBox checkBox, SeekBar seekBar) {

        this.activity = activity;
        this.checkBox = checkBox;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Both views are looked up by id on every change. The max comes from the seekBarRepNum
        // view, not the seekBar argument, so progress 3 on a bar with max 10 shows 3/10.
        TextView ts = (TextView) activity.findViewById(R.id.tv_repeat_num);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBarRepNum);
        ts.setText(String.format("%d/%d", progress, bar.getMax()));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // The broadcast is sent only on release, not on each intermediate progress change, and it
        // carries the progress under extra_play_segment_cnt.
        Intent intent = new Intent();
        intent.setAction("setting_data_change_repeat_cnt");
        intent.putExtra("extra_play_segment_cnt", seekBar.getProgress());
        activity.sendBroadcast(intent);
        // The checkbox picks where the count goes: a per-file PlayMeta for last_file, or the
        // global preference keys.
        if (checkBox.isChecked()) {
            // Store the repeat count for the current file only
            String file = activity.prefs.getString("last_file");
            AppPrefs.PlayMeta data = new AppPrefs.PlayMeta();
            // This reads the seek bar given to the constructor, not the one passed to the
            // callback.
            data.repeatCount = this.seekBar.getProgress();
            activity.prefs.setFileSetting(file, data);
        } else {
            // The global count and the bar's max are both stored as decimal strings.
            activity.prefs.putString("last_repeat_cnt_setting", new StringBuilder("").append(seekBar.getProgress()).toString());
            activity.prefs.putString("last_repeat_cnt_max", new StringBuilder("").append(seekBar.getMax()).toString());
        }
    }
}
