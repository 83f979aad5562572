/*
 * Background job that decodes the current take through myPlayer into wave bytes, hands them to the
 * wave view with the player's duration, then redraws and marks waveLoaded.
 */
package ui.menu;

import common.RecorderHolder;

public final class WaveLoadTask implements Runnable {

    private final RecordDialog dialog;

    public WaveLoadTask(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        String path = RecorderHolder.getInstance().currentPath;
        byte[] data = dialog.myPlayer.sound(path);
        dialog.waveView.setType(1);
        dialog.waveView.setData(data);
        dialog.waveView.setDuration(dialog.player.getDuration());
        dialog.waveView.setSaveDot(0);
        dialog.waveView.setPosition(0);
        // postInvalidate is used because this runs off the UI thread.
        dialog.waveView.postInvalidate();
        dialog.waveLoaded = 1;
    }
}
