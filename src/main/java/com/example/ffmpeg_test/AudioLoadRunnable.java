package com.example.ffmpeg_test;

import java.io.File;

/**
 * Decodes the audio file into waveform bytes and hands them to the wave view, along with the
 * duration, lyric lines and start position.
 */
public final class AudioLoadRunnable implements Runnable {
    
    public final MainActivity activity;
    public final File audioFile;
    public final int position;
    public final MainActivity.PlaybackCallback callback;

    public AudioLoadRunnable(MainActivity activity1, File file, int position1, MainActivity.PlaybackCallback callback1) {
        this.activity = activity1;
        this.audioFile = file;
        this.position = position1;
        this.callback = callback1;
    }

    @Override
    public void run() {
        // ready stays false from the start of decoding until the wave view has received all its
        // data.
        activity.ready = false;
        byte[] bytes = activity.audioDecoder.sound(audioFile.getAbsolutePath());
        activity.binding.waveView.setType(1);
        activity.binding.waveView.setData(bytes);
        activity.binding.waveView.setDuration(activity.duration);
        activity.binding.waveView.setLyricInfo(activity.binding.lyrics.getLines());
        activity.binding.waveView.setPosition(position);
        activity.binding.waveView.postInvalidate();
        activity.ready = true;
        if (callback != null) {
            // Only a MainActivityCallback may be passed as the callback; any other
            // PlaybackCallback fails this cast.
            MainActivity.MainActivityCallback mainCallback = (MainActivity.MainActivityCallback) callback;
            mainCallback.activity.runOnUiThread(new PlaybackUiUpdater(mainCallback));
        }
    }
}
