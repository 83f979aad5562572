/*
 * On long press, resets the repeat count to 50 for both max and progress, broadcasts the new count
 * and saves both values to prefs.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.example.ffmpeg_test.SettingActivity;

public final class RepeatCountResetLongClickListener implements View.OnLongClickListener{

    public final SettingActivity activity;
    public final SeekBar bar;
    public RepeatCountResetLongClickListener(SettingActivity activity, SeekBar bar) {
        this.activity = activity;
        this.bar = bar;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.bar.setMax(50);
        // Max is set first, so progress 50 is not clamped by a smaller previous max.
        this.bar.setProgress(50);
        Intent intent = new Intent();
        intent.setAction("setting_data_change_repeat_cnt");
        // Receivers of setting_data_change_repeat_cnt get 50 under the extra_play_segment_cnt key.
        intent.putExtra("extra_play_segment_cnt", 50);
        this.activity.sendBroadcast(intent);

        this.activity.prefs.putString("last_repeat_cnt_setting", "50");
        this.activity.prefs.putString("last_repeat_cnt_max",new StringBuilder("").append(this.bar.getMax()).toString());
        return true;
    }
}
