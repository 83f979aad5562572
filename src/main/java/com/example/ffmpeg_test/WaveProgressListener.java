/*
 * When the user moves the wave view's time, sets the view's cursor there, seeks the media player
 * to the same millisecond and asks for redraws; scroll start and end do nothing.
 */
package com.example.ffmpeg_test;

public final class WaveProgressListener implements WaveView.WaveListener {
    public final PlayerFragment owner;
    public WaveProgressListener(PlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTimeChanged(long progress) {
        owner.views.waveView.setCurrentTime((int)progress);
        owner.views.waveView.postInvalidate();
        owner.mediaPlayer.seekToMillis(progress);
        owner.views.waveView.postInvalidate();
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onScrollEnd() {
    }
}
