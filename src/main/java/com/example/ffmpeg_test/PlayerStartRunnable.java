/*
 * Runs on the UI thread once the wave view has its data. Unless segment mode is on, it finds
 * host.file's segment in the wave view, stores it as owner.segmentIndex, applies it and starts
 * playback with maxRepeatCount.
 */
package com.example.ffmpeg_test;

public final class PlayerStartRunnable implements Runnable {
    public final PlayerFragment.PlayerHost host;

    public PlayerStartRunnable(PlayerFragment.PlayerHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (!PlayerFragment.isSegmentModeOn(this.host.owner)) {
            PlayerFragment.PlayerHost current = this.host;
            current.owner.segmentIndex = current.owner.views.waveView.findSegment(current.file);
            this.host.owner.applySegment();
            // The binder exists only once playback has bound PlayerService.
            if (this.host.owner.playerBinder != null) this.host.owner.playerBinder.start(this.host.owner.maxRepeatCount);
        }
    }
}
