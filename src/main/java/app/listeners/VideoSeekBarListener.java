/*
 * Seek bar listener for video playback that seeks only when the user lets go of the bar.
 */
package app.listeners;

import android.widget.SeekBar;

import com.example.ffmpeg_test.MediaPlayerManager;
import com.example.ffmpeg_test.R;

public final class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    @Override public final void onProgressChanged(SeekBar seekBar2, int n, boolean b) {
    }

    @Override public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override public final void onStopTrackingTouch(SeekBar seekBar) {
        final int progress = seekBar.getProgress();
        // The id check lets this listener be attached to other seek bars too; for any bar other
        // than R.id.seekBar it does nothing.
        if (seekBar.getId() == R.id.seekBar) {
            // The bar's progress is passed straight through as a position in milliseconds.
            MediaPlayerManager.getInstance().seekToMillis(progress);
        }
    }
}
