/*
 * Seek bar listener for the mark-segment repeat value: while the bar moves, a label shows progress
 * divided by ten; when the touch ends, the raw progress is broadcast and saved.
 */
package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;


import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

public final class MarkRepeatSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity s;
    public final SeekBar seekBar;
    public MarkRepeatSeekBarListener(SettingActivity settingActivity, SeekBar seekBar) {
        this.s = settingActivity;
        this.seekBar = seekBar;
    }
    @Override public final void onProgressChanged(
            final SeekBar seekBar, final int progress, final boolean fromUser) {
        ((TextView) this.s.findViewById(R.id.tv_mark_much))
                .setText(String.format("%.1f", (1.0 * ((double) (this.seekBar.getProgress()))) / 10.0d));
    }
    @Override public final void onStartTrackingTouch(final SeekBar seekBar) {}
    @Override public final void onStopTrackingTouch(final SeekBar seekBar) {
        final Intent intent = new Intent();
        // Receivers get the raw integer progress in the "setting_mark_seg_much" extra, not the
        // divided value shown in the label.
        intent.setAction("setting_data_change_mark_seg_much");
        intent.putExtra("setting_mark_seg_much", seekBar.getProgress());
        s.sendBroadcast(intent);
        // The broadcast goes out before the value is saved under "mark_seg_repeat_much" as a
        // string.
        s.prefs.saveString("mark_seg_repeat_much", new StringBuilder("").append(seekBar.getProgress()).toString());
    }
}
