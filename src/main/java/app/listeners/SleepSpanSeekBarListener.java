/*
 * Seek bar listener for the sleep span setting: the label shows the span in seconds while
 * dragging, and when the touch ends the span in milliseconds is broadcast and saved.
 */
package app.listeners;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;


import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

public final class SleepSpanSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity s;
    public final SeekBar seekBar;
    public SleepSpanSeekBarListener(final SettingActivity settingActivity, final SeekBar seekBar) {
        this.s = settingActivity;
        this.seekBar = seekBar;
    }

    @Override public final void onProgressChanged(final SeekBar seekBar2, final int n, final boolean b) {
        ((TextView) this.s.findViewById(R.id.tv_sleep_span)).setText(String.format("%d s", n, this.seekBar.getProgress()));
    }

    @Override public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override public final void onStopTrackingTouch(final SeekBar seekBar) {
        final Intent intent = new Intent();
        intent.setAction("setting_data_change_sleep_span");
        // Seconds are converted to milliseconds before leaving the listener: progress 30 is sent
        // as 30000.
        intent.putExtra("setting_sleep_span", seekBar.getProgress() * 1000);
        this.s.sendBroadcast(intent);
        // The same millisecond value is saved as a string under "last_sleep_span", after the
        // broadcast has been sent.
        this.s.prefs.saveString("last_sleep_span", new StringBuilder("").append(seekBar.getProgress() * 1000).toString());
    }
}
