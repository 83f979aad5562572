package com.example.ffmpeg_test;

public final class WaveViewSeekListener implements WaveView.WaveListener {
    
    public final MainActivity activity;

    public WaveViewSeekListener(MainActivity activity1) {
        this.activity = activity1;
    }

    @Override
    public void onStartTracking() {
        
    }

    @Override
    public void onProgressChanged(long j) {
        // The view is moved and redrawn before the player seeks, then redrawn again. The view gets
        // the time narrowed to int, while the player gets the full long.
        activity.binding.waveView.setCurrentTime((int) j);
        activity.binding.waveView.postInvalidate();
        activity.player.seekTo(j);
        activity.binding.waveView.postInvalidate();
    }

    @Override
    public void onStopTracking() {
        
    }
}
