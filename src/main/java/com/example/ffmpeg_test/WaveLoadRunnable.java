/*
 * Decodes a file's audio through player.decoder and loads the samples, player duration, lyric
 * lines and start position into the wave view, then requests a redraw with postInvalidate, which
 * any thread may call. waveReady is false from the start of run until the view holds the new data.
 * A non-null callback must be a PlayerFragment.PlayerHost; PlayerStartRunnable is then posted to
 * the UI thread.
 */
package com.example.ffmpeg_test;

import java.io.File;

public final class WaveLoadRunnable implements Runnable {
    public final PlayerFragment player;
    public final File file;
    public final int position;
    public final PlayerFragment.PlayerCallback callback;

    public WaveLoadRunnable(PlayerFragment player, File file, int position, PlayerFragment.PlayerCallback callback) {
        this.player = player;
        this.file = file;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.player.waveReady = false;
        byte[] audioData = this.player.decoder.sound(this.file.getAbsolutePath());
        this.player.views.waveView.setType(1);
        this.player.views.waveView.setData(audioData);
        this.player.views.waveView.setDuration(this.player.duration);
        this.player.views.waveView.setLyricInfo(this.player.views.lyricView.getLines());
        this.player.views.waveView.setPosition(this.position);
        this.player.views.waveView.postInvalidate();
        this.player.waveReady = true;
        if (this.callback != null) {
            PlayerFragment.PlayerHost host = (PlayerFragment.PlayerHost) this.callback;
            host.owner.requireActivity().runOnUiThread(new PlayerStartRunnable(host));
        }
    }
}
