/*
 * Runs on the UI thread once AudioLoadRunnable has filled the wave view. Unless segment mode is
 * on, it finds the segment for the host's file in the wave view, applies it to the player fragment
 * and starts playback with the fragment's repeat count.
 */
package com.example.ffmpeg_test;

public final class PlaybackUiUpdater implements Runnable {
    
    public final PlayerFragment.PlayerHost mainActivityCallback;

    public PlaybackUiUpdater(PlayerFragment.PlayerHost callback) {
        this.mainActivityCallback = callback;
    }

    @Override
    public void run() {
        boolean b = PlayerFragment.isSegmentModeOn(mainActivityCallback.owner);
        // The whole refresh is skipped in A-B mode (the mode switch on).
        if (b) {
            return;
        }
        // The steps run in order: segment lookup, then applySegment, then start, so playback
        // begins only after segmentIndex is set and applied.
        mainActivityCallback.owner.segmentIndex = mainActivityCallback.owner.views.waveView.findSegment(mainActivityCallback.file);
        mainActivityCallback.owner.applySegment();
        mainActivityCallback.owner.playerBinder.start(mainActivityCallback.owner.maxRepeatCount);
    }
}
