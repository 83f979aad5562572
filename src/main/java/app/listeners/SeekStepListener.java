/*
 * Drives the seek-step slider in settings. Dragging only relabels the step in seconds. Releasing
 * broadcasts the new step in milliseconds and saves the same value to prefs.
 */
package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;


import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

/**
 * 功能：回退/快进倍数的修改会立即响应
 */
public final class SeekStepListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    public SeekStepListener(SettingActivity activity, SeekBar seekBar) {
        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        TextView tv = activity.findViewById(R.id.tv_seek_step);
        // Only the first argument fills the pattern; e.g. progress 5 shows "5 s".
        tv.setText(String.format("%d s", progress, this.seekBar.getProgress()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        {
            Intent intent = new Intent();
            intent.setAction("setting_data_change_seek_step");
            // The slider is in seconds and the extra is in milliseconds: progress 5 is sent as
            // 5000 with action setting_data_change_seek_step.
            intent.putExtra("setting_seek_step", seekBar.getProgress() * 1000);
            activity.sendBroadcast(intent);
        }
        // Saves the same millisecond value as text under last_seek_step, e.g. "5000".
        activity.prefs.saveString(
                "last_seek_step",
                new StringBuilder("")
                        .append(seekBar.getProgress() * 1000)
                        .toString()
        );
    }
}
