package com.example.ffmpeg_test;

/**
 * Posted to the UI thread once the waveform has loaded. It reloads lyric info, then refreshes the
 * screen and the player for the current file.
 */
public final class PlaybackUiUpdater implements Runnable {
    
    public final MainActivity.MainActivityCallback mainActivityCallback;

    public PlaybackUiUpdater(MainActivity.MainActivityCallback callback) {
        this.mainActivityCallback = callback;
    }

    @Override
    public void run() {
        boolean b = MainActivity.isBusy(mainActivityCallback.activity);
        // The whole refresh is skipped while MainActivity.isBusy is true for the activity.
        if (b) {
            return;
        }
        mainActivityCallback.activity.lyricData = mainActivityCallback.activity.binding.waveView.loadLyricInfo(mainActivityCallback.file);
        mainActivityCallback.activity.refreshUi();
        mainActivityCallback.activity.player.refresh(mainActivityCallback.activity.currentFile);
    }
}
