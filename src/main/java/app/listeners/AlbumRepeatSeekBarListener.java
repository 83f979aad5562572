/*
 * Seek bar listener for the album repeat count in settings: the count label follows the bar while
 * it is dragged, and the value is saved only when the touch ends.
 */
package app.listeners;

import android.widget.SeekBar;
import android.widget.TextView;


import com.example.ffmpeg_test.R;
import com.example.ffmpeg_test.SettingActivity;

public final class AlbumRepeatSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SettingActivity s;
    public final SeekBar seekBar;
    public AlbumRepeatSeekBarListener(SettingActivity settingActivity, SeekBar seekBar) {
        this.s = settingActivity;
        this.seekBar = seekBar;
    }

    /**
     * Reads progress from the bar given to the constructor rather than from the callback
     * arguments, and writes it as plain text.
     */
    @Override public final void onProgressChanged(final SeekBar seekBar, final int n, final boolean b) {
        ((TextView) this.s.findViewById(R.id.tv_album_repeat_much)).setText(new StringBuilder("").append(this.seekBar.getProgress()).toString());
    }

    @Override public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override public final void onStopTrackingTouch(final SeekBar seekBar) {
        // Stored as a string under "album_repeat_cnt", e.g. progress 3 becomes "3"; nothing is
        // saved for progress changes made without a touch.
        this.s.prefs.saveString("album_repeat_cnt", new StringBuilder("").append(seekBar.getProgress()).toString());
    }
}
