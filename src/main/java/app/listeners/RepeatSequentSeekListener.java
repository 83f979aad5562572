/*
 * Seek bar handler for the sequential-repeat setting in SettingActivity. It updates a number label
 * while the bar moves, and on release it broadcasts the value and saves it as a preference.
 */
package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;


public final class RepeatSequentSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity activity;
    public final SeekBar seekBar;

    public RepeatSequentSeekListener(SettingActivity activity, SeekBar seekBar) {

        this.activity = activity;
        this.seekBar = seekBar;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        ((TextView) activity.findViewById(R.id.tv_repeat_sequent)).setText(String.format("%d", progress, this.seekBar.getProgress()));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // On release, the progress is broadcast under setting_mark_repeat_sequent before it is
        // saved.
        Intent intent = new Intent();
        intent.setAction("setting_data_change_repeat_sequent");
        intent.putExtra("setting_mark_repeat_sequent", seekBar.getProgress());
        activity.sendBroadcast(intent);
        // The value is saved as a decimal string under seg_repeat_sequent.
        activity.prefs.putString("seg_repeat_sequent", new StringBuilder("").append(seekBar.getProgress()).toString());
    }
}
