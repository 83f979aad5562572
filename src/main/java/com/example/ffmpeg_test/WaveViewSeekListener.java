/*
 * Links wave view scrolling to playback: each time change moves the wave view's current time and
 * seeks the player to the same millisecond, while scroll start and end do nothing.
 */
package com.example.ffmpeg_test;

public final class WaveViewSeekListener implements WaveView.WaveListener {
    
    public final PlayerFragment activity;

    public WaveViewSeekListener(PlayerFragment activity1) {
        this.activity = activity1;
    }

    @Override
    public void onScrollStart() {
        
    }

    @Override
    public void onTimeChanged(long j) {
        // The view gets the time cast to int, which holds values up to about 24.8 days of
        // milliseconds; the player gets the full long.
        activity.views.waveView.setCurrentTime((int) j);
        activity.views.waveView.postInvalidate();
        activity.mediaPlayer.seekToMillis(j);
        activity.views.waveView.postInvalidate();
    }

    @Override
    public void onScrollEnd() {
        
    }
}
