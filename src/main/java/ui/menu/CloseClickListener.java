/*
 * Closes the record dialog from its quit button, but refuses while recording (state 2); a running
 * playback (state 4) is stopped first, then the player is released and the dialog dismissed.
 */
package ui.menu;

import android.view.View;
import android.widget.Toast;

public final class CloseClickListener implements View.OnClickListener {

    private final RecordDialog dialog;

    public CloseClickListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 录音时 关闭
        if (dialog.state == 2) {
            Toast.makeText(dialog.activity, "请先停止录音", Toast.LENGTH_SHORT).show();
            return;
        }

        // 播放时 关闭
        if (dialog.state == 4) {
            dialog.player.stop();
            dialog.player.reset();
        }

        // This also sets state to 3, which ends PlayProgressTask's loop.
        dialog.releasePlayer();
        dialog.closeRequested = true;
        dialog.dismiss();
    }
}
