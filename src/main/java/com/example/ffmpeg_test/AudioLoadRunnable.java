/*
 * Decodes an audio file into bytes and loads them into the wave view, together with the fragment's
 * duration, lyric lines and start position. waveReady is false while the view is being filled and
 * true after, so other code can tell when the wave data is current. When a callback is given, the
 * playback setup in PlaybackUiUpdater is posted to the UI thread.
 */
package com.example.ffmpeg_test;

import java.io.File;

public final class AudioLoadRunnable implements Runnable {
    
    public final PlayerFragment activity;
    public final File audioFile;
    public final int position;
    public final PlayerFragment.PlayerCallback callback;

    public AudioLoadRunnable(PlayerFragment activity1, File file, int position1, PlayerFragment.PlayerCallback callback1) {
        this.activity = activity1;
        this.audioFile = file;
        this.position = position1;
        this.callback = callback1;
    }

    @Override
    public void run() {
        activity.waveReady = false;
        // decoder.sound returns the bytes synchronously. The view is only redrawn through
        // postInvalidate, which may be called from a thread other than the UI thread.
        byte[] bytes = activity.decoder.sound(audioFile.getAbsolutePath());
        activity.views.waveView.setType(1);
        activity.views.waveView.setData(bytes);
        activity.views.waveView.setDuration(activity.duration);
        activity.views.waveView.setLyricInfo(activity.views.textLyricView.getLines());
        activity.views.waveView.setPosition(position);
        activity.views.waveView.postInvalidate();
        activity.waveReady = true;
        if (callback != null) {
            // Only a PlayerHost may be passed as the callback; any other
            // PlayerCallback fails this cast.
            PlayerFragment.PlayerHost mainCallback = (PlayerFragment.PlayerHost) callback;
            mainCallback.owner.requireActivity().runOnUiThread(new PlaybackUiUpdater(mainCallback));
        }
    }
}
