/*
 * Toggles playback of the recorded take: state 3 starts playback, and state 4 restores the button
 * label, returns to state 3 and stops and resets the player.
 */
package ui.menu;

import android.view.View;

public final class PlayClickListener implements View.OnClickListener {

    private final RecordDialog dialog;

    public PlayClickListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.state == 3) {
            dialog.startPlayback();
        } else if (dialog.state == 4) {
            dialog.playButton.setText("播放录音");
            // Leaving state 4 also ends PlayProgressTask's loop.
            dialog.state = 3;
            if (dialog.player != null) {
                dialog.player.stop();
                dialog.player.reset();
            }
        }
    }
}
