/*
 * Drives the start/stop button. From state 1, with no recording flagged in the shared
 * RecorderHolder, it starts a take; from state 2 it stops it; any other state ignores the tap.
 */
package ui.menu;

import android.content.Intent;
import android.view.View;

import common.RecorderHolder;
import com.example.ffmpeg_test.MediaPlayerManager;

public final class RecordClickListener implements View.OnClickListener {

    private final RecordDialog dialog;

    public RecordClickListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.state == 1 && !RecorderHolder.getInstance().recording) {
            // 录音前 关闭播放
            if (MediaPlayerManager.getInstance().isPlaying()) {
                // Other audio is asked to stop through the broadcast, and recording starts 500 ms
                // later on the dialog's handler, which gives the player time to react before the
                // microphone opens.
                Intent intent = new Intent("PlayCtrolPlay");
                dialog.activity.sendBroadcast(intent);

                dialog.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // start record
                        RecordDialog.startRecording(dialog);
                    }
                }, 500);
            } else {
                RecordDialog.startRecording(dialog);
            }
        } else if (dialog.state == 2) {
            // 录音中 停止
            RecordDialog.stopRecording(dialog);
        }
    }
}
